/*
 * Builds the action that switches a window between its main panel and its conversation panel. The
 * dynamic block rereads the layout on each presentation, taking name, icon and toggle state from
 * the main panel's visibility. Its callback launches a coroutine that edits the layout inside a
 * change block.
 */
package fleet.frontend.ui.layout.window

import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.SplitPanelEntity
import fleet.frontend.layout.WindowFocusPlace
import fleet.frontend.layout.getConversationPanel
import fleet.frontend.layout.show
import fleet.frontend.layout.window
import fleet.frontend.icons.IconKeys
import fleet.frontend.ui.gotoPanel.LAYOUT_ACTION_TAG
import fleet.kernel.change
import fleet.kernel.withEntities
import kotlinx.coroutines.launch
import noria.model.ActionBuilder
import noria.model.ActionToggle
import noria.model.CommonDataKeys
import noria.model.Presenter
import noria.ui.core.Initiator

internal object ToggleContextPanelAction : (ActionBuilder) -> Presenter {
  override fun invoke(actionBuilder: ActionBuilder): Presenter {
    actionBuilder.tags(LAYOUT_ACTION_TAG)
    val windowLayoutEntity = actionBuilder.required(FleetDataKeys.windowLayout)
    val initiator = actionBuilder.optional(CommonDataKeys.initiator)
    return actionBuilder.dynamic {
      val windowLayout = getValue(windowLayoutEntity)
      val panelVisible = windowLayout.mainPanel.visible
      val conversationPanel = getConversationPanel(windowLayout)
      // A conversation panel that exists but has no children is treated like a missing one.
      val isAppPanelEnabled = conversationPanel?.children?.isNotEmpty() == true

      name = if (panelVisible) "Hide Context Panel" else "Show Context Panel"
      icon = if (panelVisible) IconKeys.panelRightOpen else IconKeys.panelRightClosed
      toggle = ActionToggle.fromBoolean(panelVisible)
      hidden = !isAppPanelEnabled
      // Returning here leaves the action hidden with no callback. The null check also lets the
      // callback use conversationPanel directly.
      if (conversationPanel == null || !isAppPanelEnabled) return@dynamic

      callback {
        coroutineScope.launch {
          withEntities(windowLayout) {
            change {
              val mainPanel = windowLayout.mainPanel
              // Hide only when focus is already in the main panel or the action came from a mouse
              // click or the app menu. For example, a keyboard shortcut while focus is elsewhere
              // takes the else branch and focuses the visible main panel.
              if (mainPanel.visible &&
                  (windowLayout.focusPlace == WindowFocusPlace.MainPanel ||
                   getValue(initiator) == Initiator.MouseEvent ||
                   getValue(initiator) == Initiator.AppMenu)
              ) {
                // hide main panel and show conversation
                show(conversationPanel, ShowOpts(requestFocus = true, window = windowLayout.window()!!))
                set(mainPanel, SplitPanelEntity.visibleAttr, false)
              }
              else {
                // show main panel
                show(mainPanel, ShowOpts(requestFocus = true, window = windowLayout.window()!!))
              }
            }
          }
        }
      }
    }
  }
}
