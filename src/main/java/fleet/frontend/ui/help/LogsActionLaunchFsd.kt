/*
 * Opens the fsdaemon logging config. It reads the app config directory from the coroutine context
 * and builds fsdaemon.log.conf.toml inside it for the local OS. It then has the window create and
 * open that file, with LogsActionReadFsdConfig as content.
 */
package fleet.frontend.ui.help

import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.common.topology.Filesystem
import fleet.dock.connectors.getAppConfigPath
import fleet.frontend.layout.WindowEntity
import kotlinx.coroutines.CoroutineScope
import noria.model.PerformScope
import noria.model.Requirement

internal class LogsActionLaunchFsd(private val scope: PerformScope, private val window: Requirement<WindowEntity>, private val localFs: Filesystem) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(coroutineScope: CoroutineScope) {
    // Throws IllegalArgumentException with "config directory is unset" when the context has no
    // config path, before any file work starts.
    val configDir = requireNotNull(coroutineScope.coroutineContext.getAppConfigPath()) { "config directory is unset" }
    val fsdaemonLogConfig = ProtocolPath.of(
      configDir,
      os = Os.local(),
    ).resolveChild("fsdaemon.log.conf.toml")
    scope.getValue(window).createFileIfEmptyAndOpen(localFs = localFs, path = fsdaemonLogConfig, configData = LogsActionReadFsdConfig())
  }
}
