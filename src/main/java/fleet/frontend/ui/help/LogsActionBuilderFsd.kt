/*
 * Same presenter setup as LogsActionBuilder, except the window requirement goes to
 * LogsActionDynamicFsd, so performing the action opens fsdaemon.log.conf.toml instead of
 * log.conf.toml.
 */
package fleet.frontend.ui.help

import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.allowSupervisor
import fleet.frontend.layout.WindowEntity
import noria.model.ActionBuilder
import noria.model.Presenter
import noria.model.Requirement

internal object LogsActionBuilderFsd : (ActionBuilder) -> Presenter {
  override fun invoke(actionBuilder: ActionBuilder): Presenter =
    with(actionBuilder) {
      allowSupervisor()

      val window: Requirement<WindowEntity> = required(FleetDataKeys.Window)

      dynamic(LogsActionDynamicFsd(window))
    }
}
