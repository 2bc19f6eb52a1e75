/*
 * Builds the help menu's log actions: opening the local log files, revealing the log folder,
 * following remote component logs in a terminal, capturing window screenshots, editing logging
 * config files, and packing a diagnostic zip. The zip is built by collectWorkspaceLogs inside one
 * temporary folder, in this order: local log files, settings that differ from defaults, twenty
 * thread dumps, crash reports, topology, plugin list, then logs read from each log collector. A
 * set of (host, path) pairs is shared across these steps. Local files are added to the set first,
 * so a collector that reports one of them does not add it again.
 */
package fleet.frontend.ui.help

import com.jetbrains.rhizomedb.entities

import fleet.api.FileAddress
import fleet.api.FsApiException
import fleet.api.IOError
import fleet.api.OpenMode
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.api.RpcResult
import fleet.api.unwrap
import fleet.api.writeFile
import fleet.api.workspace.LogCollector
import fleet.api.workspace.LogFileInfo
import fleet.common.settings.FileSettingsPropertyEntity
import fleet.common.settings.SettingsFileLocation
import fleet.common.topology.Filesystem
import fleet.common.topology.Service
import fleet.common.topology.TopologyEndpointEntity
import fleet.common.topology.all
import fleet.dock.api.DockPaths
import fleet.dock.connectors.CommonDockPathKeys
import fleet.dock.connectors.getAppLogsPath
import fleet.frontend.FrontendEntity
import fleet.frontend.localHostId
import fleet.frontend.localPluginScope
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.actions
import fleet.frontend.actions.registerKeyBoundableAction
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.WindowEntity
import fleet.frontend.navigation.navigate
import fleet.frontend.platform.captureScreenshot
import fleet.frontend.platform.openInTerminal
import fleet.frontend.platform.revealInFileManager
import fleet.frontend.settings.allSettings
import fleet.frontend.settings.isSafeToReport
import fleet.frontend.ui.help.threadDumper.ThreadDumper
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.LoadedPluginEntity
import fleet.multiplatform.shims.multiplatformIO
import fleet.multiplatform.shims.runInterruptible
import fleet.util.async.catching
import fleet.util.decodeToStringUtf8
import fleet.util.encodeToByteArrayUtf8
import fleet.util.logging.KLogger

import frontend.icons.FrontendResourceReader

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths
import java.nio.file.attribute.BasicFileAttributes
import java.text.SimpleDateFormat
import java.util.Date
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.launch
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement

import noria.model.Action
import noria.model.ActionBuilder
import noria.model.ActionContext
import noria.model.ActionPresentation
import noria.model.Presenter
import noria.model.buildAction

import kotlin.io.path.name
import kotlin.coroutines.coroutineContext

/**
 * Created lazily on first use, so the KLogger is built only when a message is logged.
 */
internal val logger by lazy { logsActionsLogger() }

/**
 * Lowercased product name, used in the temp folder and zip names, the main log file name and the
 * first template lookup path.
 */
private fun productName(): String = FrontendEntity.single().productName.lowercase()

/**
 * Registers every log action with its title. The two terminal actions require both a window and a
 * non-local workspace in their context.
 */
fun ContributionScope.logsActions() {
  // Only the screenshot action is also registered as one that can be bound to a key.
  registerKeyBoundableAction(LogsActionId.CaptureScreenshots.id)
  actions(
    buildAction(LogsActionId.ShowLogs.id, "Show Logs in Editor", showLogsInEditorAction),
    buildAction(LogsActionId.ShowLogsInFinder.id, "Show Logs in File Manager", showLogsInFinderAction),
    buildAction(LogsActionId.CollectLogs.id, "Collect Logs…", collectLogsAction),
    Action(
      LogsActionId.ShowWorkspaceLogs.id,
      setOf(FleetDataKeys.window, FleetDataKeys.workspaceIsNotLocal),
      ActionPresentation("Show Workspace Logs in Terminal"),
      perform = showWorkspaceLogsAction,
    ),
    Action(
      LogsActionId.ShowWorkspaceBackendLogs.id,
      setOf(FleetDataKeys.window, FleetDataKeys.workspaceIsNotLocal),
      ActionPresentation("Show Backend Logs in Terminal"),
      perform = showBackendLogsAction,
    ),
    buildAction(LogsActionId.CaptureScreenshots.id, "Capture Screenshots for Troubleshooting…", captureScreenshotsAction),
    buildAction(LogsActionId.ShowRpcLogs.id, "Show RPC Logs in Editor", showRpcLogsAction),
    buildAction(LogsActionId.OpenLogsConfiguration.id, "Configure Logging", LogsActionBuilder),
    buildAction(LogsActionId.OpenFsdLogsConfiguration.id, "Configure FSD Logging", LogsActionBuilderFsd)
  )
}

/**
 * Addresses the path on the local host, parsed with the local OS rules.
 */
private fun localFileAddress(path: Path): FileAddress = FileAddress(localHostId, ProtocolPath.of(path.toString(), Os.local()))

/**
 * Returns the temporary folder that holds the zip, not the zip itself, so the file manager shows
 * the folder. The names carry the time to the minute, so two runs within the same minute get the
 * same zip name. Each runs in its own new temp folder.
 */
private suspend fun collectWorkspaceLogs(): Path {
  val logDirectory = requireNotNull(getAppLogsPath(coroutineContext)) { "log directory is unset" }
  // Crash reports are listed before the zip is opened.
  val crashReports = listCrashReports()
  val json = Json { }
  val date = SimpleDateFormat("yyyy-MM-dd-HH-mm").format(Date())
  val tmpDir = runInterruptible(Dispatchers.multiplatformIO) { Files.createTempDirectory(productName() + "-logs-$date") }
  val outputZipPath = tmpDir.resolve(productName() + "-logs-$date.zip")
  val zipFile = outputZipPath.toFile()
  zip(zipFile) { zos ->
    val allLogs: List<CollectedLog> = all(LogCollector).sortedWith(serviceDescendingComparator()).flatMap { collectLogListFromService(it) }
    val visitedLogs = HashSet<Pair<String?, String>>()

    // Prepare log dir
    runInterruptible(Dispatchers.multiplatformIO) {
      // Must run before remoteLogs is filtered below, because this call fills visitedLogs.
      appendLogsDirectory(logDirectory, zos, visitedLogs)
    }
    // Add local settings to logs
    val settingsJson = json.encodeToString(collectEffectiveSettings()).encodeToByteArrayUtf8()
    runInterruptible(Dispatchers.multiplatformIO) {
      writeSettings(zos, settingsJson)
    }

    // Dump threads several times
    for(i in 1..20) {
      val threadsDump = ThreadDumper.dumpThreadsToString()
      runInterruptible(Dispatchers.multiplatformIO) {
        appendThreadDump(zos, i, threadsDump)
      }
      delay(50)
    }

    // Store crash reports
    runInterruptible(Dispatchers.multiplatformIO) {
      for (report in crashReports) {
        // The report's parent folder is the prefix, so each report is stored under its bare file
        // name at the zip root.
        zos.append("${report.parent}", report.toFile())
      }
    }

    // Fetch and store topology
    val topology = collectTopology()
    runInterruptible(Dispatchers.multiplatformIO) {
      appendTopology(zos, topology)
    }

    // Store plugins manifest
    val collectedPlugins = LoadedPluginEntity.all().map { describePlugin(it).encodeToByteArrayUtf8() }
    runInterruptible(Dispatchers.multiplatformIO) { appendPlugins(zos, collectedPlugins) }

    // Counts distinct hosts; a null host counts as one.
    val logHosts = allLogs.map { it.host }.toSet()

    // Fetch logs from remote collectors. Logs whose (host, path) pair is already in visitedLogs are
    // skipped, so a file added from the local log directory is not written a second time.
    val remoteLogs = allLogs.filterNot { visitedLogs.contains(it.host to it.file.logFile.path) }
    for (collectedLog in remoteLogs) {
      // With two or more hosts, entries get a host folder. For example, host "h1", component
      // "backend" and relative path "a/b.log" give "h1/backend/a/b.log". With a single host, the
      // same file gives "backend/a/b.log".
      val name = if (logHosts.size > 1) {
        "${collectedLog.host}/${collectedLog.componentName}/${collectedLog.file.relativePath}"
      } else {
        "${collectedLog.componentName}/${collectedLog.file.relativePath}"
      }
      // A failing read is logged and skipped, and the zip keeps the other files.
      catching {
        appendLogFile(collectedLog, name, zos)
      }.onFailure {
        if (logger.isErrorEnabled) {
          logger.error(it, "Failed to fetch log file, it will be ignored")
        }
      }
    }
  }
  return tmpDir
}

/**
 * Only keys marked safe to report are kept, and only when their chosen file value differs from the
 * key's default. Keys with no file value are dropped.
 */
private fun collectEffectiveSettings(): Map<String, JsonElement> =
  allSettings().filter { key -> key.isSafeToReport() }.mapNotNull { key ->
    // Prefer the value from the settings file with the shortest project path
    val entity = FileSettingsPropertyEntity.keyAttr.entities(key.key).minByOrNull {
      val location = it.fileEntity.location
      // Files outside a project rank as Int.MAX_VALUE, so any project file wins over them. Among
      // equal ranks, minByOrNull keeps the first one.
      if (location is SettingsFileLocation.Project) location.file.path.components.size else Int.MAX_VALUE
    }
    entity?.let {
      if (it.value != key.defaultValue) it.key to it.value else null
    }
  }.toMap()

/**
 * If collectLogs throws, the failure is logged and the collector contributes an empty list instead
 * of aborting the whole collection.
 */
private suspend fun collectLogListFromService(service: Service<LogCollector>): List<CollectedLog> =
  (catching { service.api.collectLogs() }.onFailure {
    if (logger.isErrorEnabled) {
      logger.error(it, "Collecting logs failed. Collector will be skipped")
    }
  }.getOrNull() ?: emptyFlow()).map { collectedLog(service, it) }.toList()

/**
 * One endpoint name per line, sorted by name.
 */
private fun collectTopology(): String =
  TopologyEndpointEntity.all().sortedBy { it.presentableName }.joinToString("\n") { topologyEntry(it) }

/**
 * Formats one line as "name/version (source)", followed by " ERROR: message" when the plugin has
 * an error.
 */
private fun describePlugin(plugin: LoadedPluginEntity): String {
  val pluginName = plugin.pluginName.name
  val pluginVersion = plugin.pluginVersion.presentableText
  val pluginSource = plugin.pluginSource.source
  val pluginSuffix = if (plugin.error != null) " ERROR: ${plugin.error}" else ""
  return "$pluginName/$pluginVersion ($pluginSource)$pluginSuffix\n"
}

/**
 * The name must match the regex in full. For example, "hs_err_pid42.log" passes, but
 * "hs_err_pid.log" and "xhs_err_pid42.log" do not. Only the first 10240 bytes are searched,
 * case-sensitively, for "fleet".
 */
private fun isFleetCrashReport(file: Path): Boolean {
  val searchedLength = 10240
  val fileName = file.name
  val regex = Regex("hs_err_pid\\d+\\.log")
  if (regex.matches(fileName)) {
    val fileFirstBytes = Files.newInputStream(file).use {
      val bytes = it.readNBytes(searchedLength)
      bytes.decodeToStringUtf8()
    }
    if ("fleet" in fileFirstBytes) {
      return true
    }
  }
  return false
}

private suspend fun listCrashReports(): List<Path> {
  val userDir = DockPaths.fromContext().getPath(CommonDockPathKeys.userHomePath)
  // A missing home path, or any error while listing it, yields no reports from it. This listing
  // runs on the caller's dispatcher.
  val reportsFromCurrentDir = userDir?.let { userHome ->
    runCatching {
      Files.list(Paths.get(userHome)).use { paths ->
        paths.filter { isFleetCrashReport(it) }.toList()
      }
    }.getOrNull() ?: emptyList()
  } ?: emptyList()
  // Errors while scanning the temp directory also yield an empty list, so report listing never
  // stops log collection.
  val reportsFromTmpDir = catching {
    runInterruptible(Dispatchers.multiplatformIO) {
      listTmpCrashReports()
    }
  }.getOrElse { emptyList() }
  return reportsFromCurrentDir + reportsFromTmpDir
}

private suspend fun zip(outputZipFile: File, body: suspend (ZipOutputStream) -> Unit) {
  // The stream is opened on the IO dispatcher. use closes it after body, even when body throws,
  // and closing writes the zip's central directory.
  runInterruptible(Dispatchers.multiplatformIO) { ZipOutputStream(BufferedOutputStream(FileOutputStream(outputZipFile))) }.use {
    body(it)
  }
}

/**
 * Appends [file] to this zip stream, naming the entry by the file path relative to [prefix].
 *
 * @param prefix the prefix to remove from the file path
 */
private fun ZipOutputStream.append(prefix: String, file: File) {
  // For example, prefix "/logs" and file "/logs/sub/a.log" give "sub/a.log". Windows separators
  // become "/", as zip entries require.
  val relativePath = file.absolutePath.removePrefix(prefix).removePrefix(File.separator).replace(File.separator, "/")
  // A directory entry gets a trailing "/" and no content.
  val entry = ZipEntry(relativePath + if (file.isDirectory) "/" else "")
  try {
    val attr = Files.readAttributes(file.toPath(), BasicFileAttributes::class.java)
    entry.setCreationTime(attr.creationTime())
    entry.setLastModifiedTime(attr.lastModifiedTime())
    entry.setLastAccessTime(attr.lastAccessTime())
  }
  catch (e: Throwable) {
    logger.warn(e, "failed to fetch file attributes for $file")
  }
  putNextEntry(entry)
  // Only regular files have content; the copy streams into the entry just opened.
  if (file.isFile) {
    FileInputStream(file).use { inputStream ->
      inputStream.copyTo(this)
    }
  }
}

private fun ZipOutputStream.appendDirectory(inputDirectory: File, filter: (File) -> Boolean = defaultDirectoryFilter) {
  // walkTopDown also visits inputDirectory itself and every subfolder. The default filter lets
  // only files through, so directories get no entries.
  inputDirectory.walkTopDown().forEach { file ->
    if (filter(file)) {
      append(inputDirectory.absolutePath, file)
    }
  }
}

/**
 * Zips the entire directory given by its path.
 *
 * @param inputDirectory the path of the directory to be zipped.
 * @param outputZipFile path for the output zip file.
 */
suspend fun zipDirectory(inputDirectory: File, outputZipFile: File) {
  // Only regular files are stored, each named relative to inputDirectory.
  zip(outputZipFile) { zos ->
    runInterruptible(Dispatchers.multiplatformIO) { zipDirectoryEntries(zos, inputDirectory) }
  }
}

@Throws(FsApiException::class)
internal suspend fun WindowEntity.createFileIfEmptyAndOpen(
  localFs: Filesystem,
  path: ProtocolPath,
  configData: suspend () -> ByteArray) {
  // The path must have a parent, because parent() is dereferenced with !!. Missing folders are
  // created first so the write can succeed.
  localFs.createDirectoryAll(path.parent()!!).unwrap()
  // OpenMode.New leaves an existing file untouched, so user edits survive. configData() is still called
  // in that case.
  when (val result = localFs.writeFile(path, configData(), mode = OpenMode.New)) {
    is RpcResult.Failure -> when (val error = result.error) {
      is IOError.FileAlreadyExists -> Unit
      else -> throw FsApiException(error)
    }
    else -> Unit
  }
  // Opens the file at offset 0, focused and modal, in this window, without moving the selection.
  navigate(FileAddress(localFs.hostId, path), 0L, ShowOpts(
    focus = true,
    moveSelection = false,
    modal = true,
    windowEntity = this,
  ))
}

/**
 * Null when neither lookup location has the template.
 */
internal suspend fun readLoggingConfigTemplate(): ByteArray? = findAndReadLoggingTemplate("log.conf.sample.toml")

internal suspend fun readFsdLoggingConfigTemplate(): ByteArray? = findAndReadLoggingTemplate("fsdaemon.log.conf.sample.toml")

/**
 * The product's own folder is tried first, then "fleet". For example, product "x" and template
 * "log.conf.sample.toml" try "/x/logging/templates/log.conf.sample.toml" and then
 * "/fleet/logging/templates/log.conf.sample.toml".
 */
private suspend fun findAndReadLoggingTemplate(template: String): ByteArray? {
  val paths = listOf(productName(), "fleet")
  for (path in paths) {
    val resourceReader = FrontendResourceReader()
    val byteArray = resourceReader.read("/$path/logging/templates/$template")
    if (byteArray != null) {
      return byteArray
    }
  }
  return null
}

// Actions

private fun openLogAction(logFile: (Path) -> Path): (ActionBuilder) -> Presenter = { builder ->
  val window = builder.required(FleetDataKeys.window)
  builder.callback {
    // The log directory is resolved when the action runs, not when it is built, and logFile maps
    // it to the file to open.
    coroutineScope.launch {
      val logDirectory = requireNotNull(getAppLogsPath(coroutineContext)) { "log directory is unset" }
      navigate(localFileAddress(logFile(logDirectory)), 0L, ShowOpts(focus = true, windowEntity = getValue(window)))
    }
  }
}

/** The current log file is named after the product. */
internal val showLogsInEditorAction = openLogAction { it.resolve(productName() + ".log") }

/**
 * Opens rpc.log from the same log directory.
 */
internal val showRpcLogsAction = openLogAction { it.resolve("rpc.log") }

internal val showLogsInFinderAction: (ActionBuilder) -> Presenter = { builder ->
  builder.callback {
    // Reveals the log directory itself; an unset directory fails with the message below.
    coroutineScope.launch { revealInFileManager(requireNotNull(getAppLogsPath(coroutineContext)) { "log directory is unset" }) }
  }
}

internal val collectLogsAction: (ActionBuilder) -> Presenter = { builder ->
  builder.callback { coroutineScope.launch { revealInFileManager(collectWorkspaceLogs()) } }
}

/** Each window is captured into one new folder, which is then shown. */
internal val captureScreenshotsAction: (ActionBuilder) -> Presenter = { builder ->
  builder.callback {
    coroutineScope.launch {
      // Each run gets a new temp folder. Windows are captured one after another as
      // window-<eid>.png, and the folder is revealed after the last capture.
      val directory = runInterruptible(Dispatchers.multiplatformIO) { Files.createTempDirectory(productName() + "-screenshots") }
      WindowEntity.all().forEach { captureScreenshot(it, directory.resolve("window-${it.eid}.png")) }
      revealInFileManager(directory)
    }
  }
}

/** Follows the component's log, as the workspace's own collectors list it, in a terminal; nothing opens without one. */
private fun showLogInTerminal(componentName: String): (ActionContext) -> Unit = { context ->
  val window = requireNotNull(context[FleetDataKeys.window])
  localPluginScope.current.saga {
    // Only collectors on hosts other than the local one are asked. A failing collector adds no
    // files.
    val remoteLogs = all(LogCollector).filter { it.hostId != localHostId }.flatMap { collectLogListFromService(it) }
    // If several files share the component name, the first in collector order is followed.
    remoteLogs.firstOrNull { it.componentName == componentName }?.let { openInTerminal(window, "tail -f ${it.file.logFile.path}") }
  }
}

internal val showWorkspaceLogsAction = showLogInTerminal("workspace")

internal val showBackendLogsAction = showLogInTerminal("backend")

// Collecting

internal fun logsActionsLogger(): KLogger = KLogger("fleet.frontend.ui.help.LogsActions")

/** One log file of one collector, and the host it comes from. */
internal class CollectedLog(val host: String?, val componentName: String, val file: LogFileInfo, val service: Service<LogCollector>)

/**
 * The host comes from the collector's service, not from the file info, so every file of one
 * collector shares a host.
 */
internal fun collectedLog(service: Service<LogCollector>, log: LogFileInfo): CollectedLog = CollectedLog(service.hostId, log.componentName, log, service)

/**
 * Higher ids come first.
 */
internal fun serviceDescendingComparator(): Comparator<Service<LogCollector>> = compareByDescending { it.id }

internal val defaultDirectoryFilter: (File) -> Boolean = { it.isFile }

/** Adds the log directory's files, each remembered as a local log so that no collector adds it again. */
internal fun appendLogsDirectory(logDirectory: Path, zos: ZipOutputStream, visitedLogs: MutableSet<Pair<String?, String>>) {
  // The accepted file's absolute path is recorded under the local host id. A collector file is
  // skipped only when it reports that same host and path string.
  zos.appendDirectory(logDirectory.toFile()) { file ->
    defaultDirectoryFilter(file).also { if (it) visitedLogs += localHostId to file.absolutePath }
  }
}

/**
 * No closeEntry is called here. The next putNextEntry, or closing the stream, ends this entry.
 */
private fun ZipOutputStream.appendBytes(name: String, bytes: ByteArray) {
  putNextEntry(ZipEntry(name))
  write(bytes)
}

internal fun writeSettings(zos: ZipOutputStream, settingsJson: ByteArray) = zos.appendBytes("settings.json", settingsJson)

/**
 * The index gives each dump its own entry name inside threadDumps/.
 */
internal fun appendThreadDump(zos: ZipOutputStream, index: Int, threadDump: String) =
  zos.appendBytes("threadDumps/threadDump-$index.txt", threadDump.encodeToByteArrayUtf8())

internal fun appendTopology(zos: ZipOutputStream, topology: String) = zos.appendBytes("topology.txt", topology.encodeToByteArrayUtf8())

/**
 * Plugin lines are joined in the order given into one plugins.txt entry. An empty list gives an
 * empty entry.
 */
internal fun appendPlugins(zos: ZipOutputStream, plugins: List<ByteArray>) =
  zos.appendBytes("plugins.txt", plugins.fold(ByteArray(0)) { all, plugin -> all + plugin })

/** The file is read from its collector before its entry starts, so a failed read adds nothing. */
internal suspend fun appendLogFile(collectedLog: CollectedLog, name: String, zos: ZipOutputStream) =
  zos.appendBytes(name, collectedLog.service.api.readLog(collectedLog.file.logFile.path))

/**
 * Only the endpoint's presentable name is written.
 */
internal fun topologyEntry(endpoint: TopologyEndpointEntity): String = endpoint.presentableName

/**
 * Lists only the top level of the JVM temp directory. use closes the directory stream.
 */
internal fun listTmpCrashReports(): List<Path> =
  Files.list(Paths.get(System.getProperty("java.io.tmpdir"))).use { paths -> paths.filter { isFleetCrashReport(it) }.toList() }

/**
 * Uses the default filter, so only regular files are added.
 */
internal fun zipDirectoryEntries(zos: ZipOutputStream, inputDirectory: File) = zos.appendDirectory(inputDirectory)
