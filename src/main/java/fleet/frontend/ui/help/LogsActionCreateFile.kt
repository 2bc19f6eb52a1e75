/*
 * The body that LogsActionSaga wraps in catching. It resolves the window and calls
 * createFileIfEmptyAndOpen for the given path, with LogsActionReadConfig supplying the initial
 * bytes.
 */
package fleet.frontend.ui.help

import fleet.api.ProtocolPath
import fleet.common.topology.Filesystem
import fleet.frontend.layout.WindowEntity
import kotlinx.coroutines.CoroutineScope
import noria.model.PerformScope
import noria.model.Requirement

internal class LogsActionCreateFile(private val scope: PerformScope, private val window: Requirement<WindowEntity>, private val localFs: Filesystem, private val configurationFilePath: ProtocolPath) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(coroutineScope: CoroutineScope) {
    // scope.getValue(window) reads the window that LogsActionBuilder declared as required. An
    // exception thrown here becomes the failed Result in LogsActionSaga.
    scope.getValue(window).createFileIfEmptyAndOpen(localFs, configurationFilePath, LogsActionReadConfig())
  }
}
