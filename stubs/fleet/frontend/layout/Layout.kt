// Stand-in for the host's window layout: windows and how a thing is shown in them.
package fleet.frontend.layout

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.get

data class WindowEntity(override val eid: EID) : Entity {
  companion object : EntityType<WindowEntity>(WindowEntity::class, ::WindowEntity) {
    val actionContextCollectorAttr = optionalTransient<noria.ui.core.ActionContextCollector>("actionContextCollector")
    val workspaceNameAttr = optionalTransient<String>("workspaceName")
  }

  val workspaceName by workspaceNameAttr
}

/** A part of a window's layout: a panel, a tab group, a tab, a chat; its children point at it. */
data class LayoutEntity(override val eid: EID) : Entity {
  companion object : EntityType<LayoutEntity>(LayoutEntity::class, ::LayoutEntity) {
    val kindAttr = requiredTransient<String>("kind")
    val nameAttr = requiredTransient<String>("name")
    val visibleAttr = requiredTransient<Boolean>("visible")
    val parentAttr = optionalRef<LayoutEntity>("parent")
  }

  val kind by kindAttr
  val name by nameAttr
  val visible by visibleAttr
  val children: List<LayoutEntity> get() = com.jetbrains.rhizomedb.entities(parentAttr, this).filterIsInstance<LayoutEntity>()

  fun tabGroupsRecursive(): List<LayoutEntity> = children.flatMap { (if (it.kind == "tabGroup") listOf(it) else emptyList()) + it.tabGroupsRecursive() }
}

typealias SplitPanelEntity = LayoutEntity
typealias TabEntity = LayoutEntity

fun getTabs(tabGroup: LayoutEntity): List<TabEntity> = tabGroup.children.filter { it.kind == "tab" }

enum class WindowFocusPlace { MainPanel, Conversation }

/** The window's header. */
data class WindowHeaderEntity(override val eid: EID) : Entity {
  companion object : EntityType<WindowHeaderEntity>(WindowHeaderEntity::class, ::WindowHeaderEntity)
}

/** Shows the part, and focuses it when asked. */
fun ChangeScope.show(entity: LayoutEntity, opts: ShowOpts) {
  set(entity, LayoutEntity.visibleAttr, true)
  if (opts.requestFocus) WindowLayoutEntity.all().filter { it.mainPanel == entity || it.conversationPanel == entity }.forEach {
    set(it, WindowLayoutEntity.focusPlaceAttr, if (it.mainPanel == entity) WindowFocusPlace.MainPanel else WindowFocusPlace.Conversation)
  }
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
    val headerAttr = requiredRef<WindowHeaderEntity>("header")
    val mainPanelAttr = requiredRef<LayoutEntity>("mainPanel")
    val conversationPanelAttr = optionalRef<LayoutEntity>("conversationPanel")
    val conversationsHistoryPanelAttr = requiredRef<LayoutEntity>("conversationsHistoryPanel")
    val focusPlaceAttr = requiredTransient<WindowFocusPlace>("focusPlace")
  }

  val header by headerAttr
  val mainPanel by mainPanelAttr
  val focusPlace by focusPlaceAttr
}

val WindowLayoutEntity.conversationPanel: LayoutEntity? get() = this[WindowLayoutEntity.conversationPanelAttr]

val WindowLayoutEntity.conversationsHistoryPanel: LayoutEntity get() = this[WindowLayoutEntity.conversationsHistoryPanelAttr]

@JvmName("conversationPanelOf")
fun getConversationPanel(layout: WindowLayoutEntity): LayoutEntity? = layout.conversationPanel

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

/** The window whose layout holds the tab. */
fun TabEntity.window(): WindowEntity? = WindowLayoutEntity.all().firstOrNull { layout ->
  generateSequence(this) { it[LayoutEntity.parentAttr] }.any { it == layout.mainPanel }
}?.window()

/** The tab that shows the view, if any. */
fun fleet.frontend.navigation.ViewEntity<*>.tab(): TabEntity? = this[fleet.frontend.navigation.ViewEntity.tabAttr]
