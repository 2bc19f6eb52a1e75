/*
 * Action factory that tags itself as a layout action, requires the window layout from the data
 * context and hands its presentation to ToggleChatsPanelDynamicAction.
 */
package fleet.frontend.ui.layout.window

import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.ui.gotoPanel.LAYOUT_ACTION_TAG
import noria.model.ActionBuilder
import noria.model.Presenter

internal object ToggleChatsPanelAction : (ActionBuilder) -> Presenter {
  override fun invoke(actionBuilder: ActionBuilder): Presenter {
    actionBuilder.tags(LAYOUT_ACTION_TAG)
    val windowLayoutEntity = actionBuilder.required(FleetDataKeys.windowLayout)
    return actionBuilder.dynamic(ToggleChatsPanelDynamicAction(windowLayoutEntity))
  }
}
