// Stand-in for the host's window layout: windows and how a thing is shown in them.
package fleet.frontend.layout

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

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
