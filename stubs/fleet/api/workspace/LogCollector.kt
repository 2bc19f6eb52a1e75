// Stand-in for the host's log collector API: a host's log files and their contents.
package fleet.api.workspace

import fleet.common.topology.ServiceKey
import kotlinx.coroutines.flow.Flow

data class LogFile(val path: String)

data class LogFileInfo(val logFile: LogFile, val relativePath: String, val componentName: String)

interface LogCollector {
  suspend fun collectLogs(): Flow<LogFileInfo>

  suspend fun readLog(path: String): ByteArray

  companion object : ServiceKey<LogCollector>()
}
