// Stand-in for the host's window layout: windows and how a thing is shown in them.
package fleet.frontend.layout

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.get

data class WindowEntity(override val eid: EID) : Entity {
  companion object : EntityType<WindowEntity>(WindowEntity::class, ::WindowEntity)
}

data class ShowOpts(
  val focus: Boolean = false,
  val moveSelection: Boolean = true,
  val modal: Boolean = false,
  val windowEntity: WindowEntity? = null,
  val requestFocus: Boolean = false,
  val window: WindowEntity? = null,
)

enum class ConfirmDialogCommand { CLOSE, KEEP }

data class WindowLayoutEntity(override val eid: EID) : Entity {
  companion object : EntityType<WindowLayoutEntity>(WindowLayoutEntity::class, ::WindowLayoutEntity) {
    val windowAttr = requiredRef<WindowEntity>("window")
  }
}

fun WindowLayoutEntity.window(): WindowEntity? = this[WindowLayoutEntity.windowAttr]

fun lastFocusedWindowLayout(): WindowLayoutEntity = WindowLayoutEntity.all().last()

class DialogKey<T : Entity>(val name: String)

/** A shown dialog: which one, the data it shows and the layout it is shown in. */
data class DialogEntity<T : Entity>(override val eid: EID) : Entity {
  companion object : EntityType<DialogEntity<*>>(DialogEntity::class, { DialogEntity<Entity>(it) }) {
    val keyAttr = requiredTransient<String>("key")
    val userEntityAttr = requiredRef<Entity>("userEntity")
    val parentAttr = requiredRef<WindowLayoutEntity>("parent")
  }

  @Suppress("UNCHECKED_CAST")
  val userEntity: T get() = this[userEntityAttr] as T
}

fun <T : Entity> ChangeScope.showDialog(parent: WindowLayoutEntity, key: DialogKey<T>, data: T): DialogEntity<T> = new(DialogEntity) {
  set(DialogEntity.keyAttr, key.name)
  set(DialogEntity.userEntityAttr, data)
  set(DialogEntity.parentAttr, parent)
}.let { DialogEntity(it.eid) }

fun <T : Entity> shownDialogs(key: DialogKey<T>): List<DialogEntity<T>> =
  DialogEntity.all().filter { it[DialogEntity.keyAttr] == key.name }.map { DialogEntity(it.eid) }
