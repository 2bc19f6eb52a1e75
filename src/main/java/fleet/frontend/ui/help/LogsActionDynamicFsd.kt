/*
 * Registers LogsActionCallbackFsd only when localHost() and its fs are both non-null. Otherwise it
 * sets no callback.
 */
package fleet.frontend.ui.help

import fleet.frontend.layout.WindowEntity
import fleet.frontend.localHost
import noria.model.PresenterScope
import noria.model.Requirement

internal class LogsActionDynamicFsd(private val window: Requirement<WindowEntity>) : (PresenterScope) -> Unit {
  override fun invoke(scope: PresenterScope) {
    localHost()?.fs?.let { localFs -> scope.callback(LogsActionCallbackFsd(window, localFs)) }
  }
}
