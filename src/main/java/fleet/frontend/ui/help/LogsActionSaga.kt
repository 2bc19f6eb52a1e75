/*
 * Saga body for the general logs action. It resolves the app config directory and builds
 * log.conf.toml under it. It then runs LogsActionCreateFile inside catching, so that errors from
 * creating or opening the file come back as a failed Result, which is logged.
 */
package fleet.frontend.ui.help

import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.common.topology.Filesystem
import fleet.dock.connectors.getAppConfigPath
import fleet.frontend.layout.WindowEntity
import fleet.util.async.catching
import kotlinx.coroutines.CoroutineScope
import noria.model.PerformScope
import noria.model.Requirement

internal class LogsActionSaga(private val scope: PerformScope, private val window: Requirement<WindowEntity>, private val localFs: Filesystem) : suspend (CoroutineScope) -> Result<Unit> {
  override suspend fun invoke(coroutineScope: CoroutineScope): Result<Unit> {
    // This check sits outside catching, so a missing directory throws IllegalArgumentException
    // instead of returning a failed Result.
    val configDir = requireNotNull(coroutineScope.coroutineContext.getAppConfigPath()) { "config directory is unset" }
    val configurationFilePath = ProtocolPath.of(configDir, os = Os.local()).resolveChild("log.conf.toml")
    // onFailure logs the error with the config directory and returns the same failed Result
    // unchanged.
    return catching(LogsActionCreateFile(scope, window, localFs, configurationFilePath)).onFailure {
      logger.error(it) { "Failed to create a log file in $configDir" }
    }
  }
}
