/*
 * Builds the application menu from the actions the focused node offers. SystemMenu.focusChanged
 * asks the updater to publish menu data, builds the menu from it, and dispatches the menu to the
 * window manager. buildApplicationMenu turns each offered action into an item whose callback runs
 * against the database current at the time of the click.
 */
package fleet.frontend.ui.menu

import androidx.compose.runtime.State
import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.asOf
import fleet.frontend.actions.offeredActions
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runNow
import noria.model.ActionContext
import noria.ui.components.Keymap
import noria.ui.core.FocusNode
import noria.windowManagement.api.ApplicationMenu
import noria.windowManagement.api.Callback
import noria.windowManagement.api.Window
import noria.windowManagement.api.WindowManager

/**
 * What the application menu is built from: the node that has the focus and the windows.
 */
internal data class SystemMenuData(val eventReceiver: FocusNode?, val windows: List<Window>)

/**
 * An item for each action that the context offers, with its shortcut's name; each item's handler,
 * one per action through register, runs its trigger in the focused node's context, against the
 * newest database.
 */
internal fun buildApplicationMenu(
  actionContext: ActionContext,
  lastKnownDbRef: () -> DB,
  windowManager: WindowManager,
  windows: List<Window>,
  eventReceiver: FocusNode?,
  register: (Any, () -> Unit) -> Callback,
): ApplicationMenu {
  /**
   * With no focused node, the menu is empty.
   */
  val focusNode = eventReceiver ?: return ApplicationMenu(emptyList())
  return ApplicationMenu(offeredActions(actionContext).map { (action, presentation) ->
    val handler = TriggerActionHandler(focusNode, action.id)
    // Registered under the action id. The callback reads the database when it is invoked, not when
    // the menu is built.
    val callback = register(action.id) {
      val db = lastKnownDbRef()
      db.asOf { handler(DbContext(db)) }
    }
    // The shortcut name is null when the keymap has no binding for the action.
    ApplicationMenu.Item(presentation.name, Keymap.bindings[action.id]?.let(ComplexShortcutNameMapper), callback)
  })
}

/**
 * The application menu of the windows: when the focus changes, the updater publishes the menu
 * data, the menu is built from it in the context the provider makes, and set on the window
 * manager's dispatch thread.
 */
class SystemMenu(private val windowManager: WindowManager, windows: List<Window>, focus: State<FocusNode?>) {
  private val menuData = MutableStateFlow<SystemMenuData?>(null)
  private val updater = SystemMenuUpdater(menuData, windows, focus)
  /**
   * Keeps callbacks by key across focus changes; the map is handed to the menu builder.
   */
  private val callbacks = HashMap<Any, Callback>()

  fun focusChanged() {
    updater()
    // Nothing is built until the updater has published data.
    val data = menuData.value ?: return
    // The database at the time of the focus change fixes the action context; item callbacks read
    // DB.current again when they run.
    val db = DB.current
    val actionContext = SystemMenuActionContextProvider(data)(DbContext(db))
    val menu = runNow { buildSystemApplicationMenu(db, actionContext, { DB.current }, windowManager, data, callbacks) }
    // Applied through the window manager's dispatch rather than on this thread.
    windowManager.dispatch(SystemMenuApplyAction(windowManager, menu))
  }
}
