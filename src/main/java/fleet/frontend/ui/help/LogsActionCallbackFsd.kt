/*
 * Performs the fsdaemon variant by launching LogsActionLaunchFsd as a plain coroutine on the
 * perform scope. There is no saga and no catching, so its failures are not handled here.
 */
package fleet.frontend.ui.help

import fleet.common.topology.Filesystem
import fleet.frontend.layout.WindowEntity
import kotlinx.coroutines.launch
import noria.model.PerformScope
import noria.model.Requirement

internal class LogsActionCallbackFsd(private val window: Requirement<WindowEntity>, private val localFs: Filesystem) : (PerformScope) -> Unit {
  override fun invoke(scope: PerformScope) {
    scope.coroutineScope.launch(block = LogsActionLaunchFsd(scope, window, localFs))
  }
}
