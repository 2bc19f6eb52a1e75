package fleet.frontend.ui.layout.window

import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.ui.gotoPanel.LAYOUT_ACTION_TAG
import noria.model.ActionBuilder
import noria.model.Presenter

internal object ToggleChatsPanelAction : (ActionBuilder) -> Presenter {
  override fun invoke(buildAction: ActionBuilder): Presenter {
    // Shares the layout-action tag with ToggleContextPanelAction, so both are grouped as layout
    // actions.
    buildAction.tags(LAYOUT_ACTION_TAG)
    val windowLayoutEntity = buildAction.required(FleetDataKeys.windowLayout)
    return buildAction.dynamic(ToggleChatsPanelDynamicAction(windowLayoutEntity))
  }
}
