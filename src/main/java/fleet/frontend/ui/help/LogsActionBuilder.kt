/*
 * Builds the presenter for the logs action. It calls allowSupervisor, declares the current window
 * as required, and passes that requirement to LogsActionDynamic, which decides whether a callback
 * is offered.
 */
package fleet.frontend.ui.help

import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.allowSupervisor
import fleet.frontend.layout.WindowEntity
import noria.model.ActionBuilder
import noria.model.Presenter
import noria.model.Requirement

internal object LogsActionBuilder : (ActionBuilder) -> Presenter {
  override fun invoke(actionBuilder: ActionBuilder): Presenter =
    with(actionBuilder) {
      allowSupervisor()

      val window: Requirement<WindowEntity> = required(FleetDataKeys.Window)

      dynamic(LogsActionDynamic(window))
    }
}
