/*
 * A dynamic action that names, draws and toggles the conversations history panel according to its
 * current visibility.
 */
package fleet.frontend.ui.layout.window

import fleet.frontend.icons.IconKeys
import fleet.frontend.layout.LayoutEntity
import fleet.frontend.layout.WindowLayoutEntity
import fleet.frontend.layout.conversationsHistoryPanel
import fleet.kernel.change
import noria.model.ActionToggle
import noria.model.PresenterScope
import noria.model.Requirement

/**
 * Shows the conversations history while it is hidden, and hides it while it shows.
 */
internal class ToggleChatsPanelDynamicAction(private val windowLayoutEntity: Requirement<WindowLayoutEntity>) : (PresenterScope) -> Unit {
  override fun invoke(scope: PresenterScope) {
    val history = scope.getValue(windowLayoutEntity).conversationsHistoryPanel
    // Read once per presentation; the callback flips this captured value instead of reading it
    // again.
    val visible = history.visible
    scope.name = if (visible) "Hide Chats Panel" else "Show Chats Panel"
    scope.icon = if (visible) IconKeys.panelLeftOpen else IconKeys.panelLeftClosed
    // The toggle state mirrors visibility: on while the panel shows.
    scope.toggle = ActionToggle.fromBoolean(visible)
    scope.callback {
      change { set(history, LayoutEntity.visibleAttr, !visible) }
    }
  }
}
