// Stand-in for the host's dock path keys and their lookups in a coroutine context.
package fleet.dock.connectors

import fleet.dock.api.DockPaths
import java.nio.file.Path
import java.nio.file.Paths
import kotlin.coroutines.CoroutineContext

object CommonDockPathKeys {
  const val configPath = "config"
  const val logsPath = "logs"
  const val userHomePath = "userHome"
}

fun CoroutineContext.getAppConfigPath(): String? = this[DockPaths]?.getPath(CommonDockPathKeys.configPath)

fun getAppLogsPath(context: CoroutineContext): Path? = context[DockPaths]?.getPath(CommonDockPathKeys.logsPath)?.let { Paths.get(it) }
