/*
 * Registers LogsActionCallback only when localHost() and its fs are both non-null. Otherwise it
 * sets no callback for the action.
 */
package fleet.frontend.ui.help

import fleet.frontend.layout.WindowEntity
import fleet.frontend.localHost
import noria.model.PresenterScope
import noria.model.Requirement

internal class LogsActionDynamic(private val window: Requirement<WindowEntity>) : (PresenterScope) -> Unit {
  override fun invoke(scope: PresenterScope) {
    localHost()?.fs?.let { localFs -> scope.callback(LogsActionCallback(localFs, window)) }
  }
}
