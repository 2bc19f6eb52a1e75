/*
 * Runs when the logs action is performed. It starts LogsActionSaga, which builds the log.conf.toml
 * path and opens that file, on the perform scope's coroutine scope.
 */
package fleet.frontend.ui.help

import fleet.common.topology.Filesystem
import fleet.frontend.layout.WindowEntity
import fleet.kernel.saga
import noria.model.PerformScope
import noria.model.Requirement

internal class LogsActionCallback(private val localFs: Filesystem, private val window: Requirement<WindowEntity>) : (PerformScope) -> Unit {
  override fun invoke(scope: PerformScope) {
    // The saga is bound to the local filesystem provider entity.
    saga(scope.coroutineScope, entities = arrayOf(localFs.provider), saga = LogsActionSaga(scope, window, localFs))
  }
}
