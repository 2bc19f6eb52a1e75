/*
 * Checks the help and log actions by running them on a Host built over a temporary home folder.
 * Each test makes a fresh Host through host(), which also seeds two log files. It then drives
 * commands with run or out and checks what results: files on disk, zip entries, the open editor
 * document, or the lines the host prints. The collect-logs test adds two extra LogCollector
 * services to the shared Services.all before it runs the action. The configuration test replaces
 * Actions.coroutineScope before its failing call.
 */
package fleet.frontend.ui.help

import fleet.api.workspace.LogCollector
import fleet.api.workspace.LogFile
import fleet.api.workspace.LogFileInfo
import fleet.common.topology.Service
import fleet.common.topology.Services
import fleet.common.document.documentFileEntity
import fleet.frontend.actions.KeyBoundableActions
import host.Host
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runNow
import noria.model.Actions
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.junit.jupiter.api.io.TempDir
import fleet.frontend.ui.out
import java.io.File
import java.util.zip.ZipFile
import kotlin.coroutines.EmptyCoroutineContext

class HelpTest {
  /**
   * JUnit injects a new directory for each test, and every file and Host below lives under it.
   */
  @TempDir
  lateinit var home: File

  /**
   * writeText creates no parent folders, so this relies on Host(home) having already made the logs
   * folder; the contents are checked later, for example "rpc\n" in the show-rpc-logs test.
   */
  private fun host(): Host = Host(home).also {
    File(home, "logs/workbench.log").writeText("log\n")
    File(home, "logs/rpc.log").writeText("rpc\n")
  }

  /**
   * Reads a whole entry and decodes it as UTF-8; getEntry returns null for an absent name, so a
   * missing entry makes this throw instead of yielding empty text.
   */
  private fun ZipFile.text(name: String) = getInputStream(getEntry(name)).readBytes().decodeToString()

  /**
   * With failList set, collectLogs throws before listing anything; otherwise it lists one file
   * whose readLog always throws, so neither collector can add an entry to the zip.
   */
  private class FailingCollector(val failList: Boolean) : LogCollector {
    override suspend fun collectLogs(): Flow<LogFileInfo> =
      if (failList) error("no logs") else flowOf(LogFileInfo(LogFile("/broken.log"), "broken.log", "broken"))
    override suspend fun readLog(path: String): ByteArray = error("unreadable")
  }

  @Test
  fun `collect logs zips logs, settings, dumps, product crash reports, topology, plugins and each collector's logs once`() {
    val host = host()
    // Only the crash report that mentions the fleet runtime is expected in the zip; the other one
    // must be left out.
    File(home, "home/hs_err_pid1.log").writeText("fatal error in fleet runtime")
    File(home, "home/hs_err_pid2.log").writeText("fatal error elsewhere")
    File(home, "remote/logs/workspace.log").writeText("remote\n")
    // Both failing collectors land in the global Services.all, so collecting has to finish even
    // when one collector cannot list and another cannot read.
    Services.all += LogCollector to Service("failing", "other", FailingCollector(true))
    Services.all += LogCollector to Service("broken", "other", FailingCollector(false))
    host.run("set distractionFreeMode true")
    // The action ends by revealing its output folder, and that folder must hold exactly one file,
    // the zip.
    val folder = host.out("perform logs/collect").trim().removePrefix("host: reveal ")
    ZipFile(File(folder).listFiles()!!.single()).use { zip ->
      val names = zip.entries().toList().map { it.name }
      // The two seeded logs come first in name order (rpc before workbench), followed by
      // settings.json.
      assertEquals(listOf("rpc.log", "workbench.log", "settings.json"), names.take(3))
      assertEquals(20, names.count { it.startsWith("threadDumps/") })
      assertTrue("hs_err_pid1.log" in names && "hs_err_pid2.log" !in names)
      // The remote workspace log appears once, under remote/workspace/, and nothing from the
      // "broken" collector is included.
      assertEquals(listOf("remote/workspace/workspace.log"), names.filter { it.contains("workspace.log") || it.contains("broken") })
      assertEquals("remote\n", zip.text("remote/workspace/workspace.log"))
      // settings.json holds only the one value set above, written as compact JSON.
      assertEquals("{\"distractionFreeMode\":true}", zip.text("settings.json"))
      assertEquals("frontend\nworkspace", zip.text("topology.txt"))
      assertEquals("fleet.frontend.ui/1.0 (bundled)\n", zip.text("plugins.txt"))
    }
  }

  @Test
  fun `configure logging creates the file from the template once and opens it, and needs a config folder`() {
    val host = host()
    host.run("perform logs/open-configuration")
    // The first call creates this file from a template; the second call must leave the user's edit
    // in place.
    val config = File(home, "config/log.conf.toml")
    assertTrue(config.readText().contains("[levels]"))
    config.writeText("edited")
    host.run("perform logs/open-configuration")
    assertEquals("edited", config.readText())
    assertEquals("log.conf.toml", host.editor!!.document.documentFileEntity!!.fileAddress.path.name)
    host.run("perform logs/open-fsd-configuration")
    assertTrue(File(home, "config/fsdaemon.log.conf.toml").readText().contains("file system daemon"))

    File(home, "config").deleteRecursively()
    // A plain scope with an empty context is installed before the failing call, and the assertion
    // expects the IllegalArgumentException to reach the caller of run.
    Actions.coroutineScope = CoroutineScope(EmptyCoroutineContext)
    assertThrows<IllegalArgumentException> { host.run("perform logs/open-configuration") }
    // The failing call must not create the config folder again.
    assertFalse(File(home, "config").exists())
  }

  @Test
  fun `show logs and rpc logs open them in the editor, and the file manager shows the logs folder`() {
    val host = host()
    host.run("perform logs/show-in-editor")
    assertEquals("workbench.log", host.editor!!.document.documentFileEntity!!.fileAddress.path.name)
    host.run("perform logs/show-rpc-logs")
    assertEquals("rpc\n", host.editor!!.document.text.string)
    assertEquals("host: reveal ${File(home, "logs")}\n", host.out("perform logs/show-in-file-manager"))
  }

  @Test
  fun `workspace and backend logs open in a terminal only for a remote workspace that lists them`() {
    val host = host()
    File(home, "remote/logs/workspace.log").writeText("")
    // Without workspaceIsNotLocal the action only reports itself as unavailable.
    assertEquals("unavailable: logs/show-workspace-logs\n", host.out("perform logs/show-workspace-logs"))
    // The two commands print a single line between them: the workspace log is tailed, and the
    // backend action prints nothing because remote/logs holds no backend log.
    assertEquals("host: terminal tail -f ${File(home, "remote/logs/workspace.log")}\n",
                 host.out("perform logs/show-workspace-logs workspaceIsNotLocal=true", "perform logs/show-workspace-backend-logs workspaceIsNotLocal=true"))
  }

  @Test
  fun `capture screenshots captures each window into a new folder that is then shown, and can be bound to a key`() {
    val lines = host().out("perform logs/capture-screenshots").lines()
    val folder = lines[1].removePrefix("host: reveal ")
    // The first line names the saved screenshot file, which must lie inside the folder revealed on
    // the second line.
    assertTrue(lines[0].startsWith("host: screenshot window ") && lines[0].endsWith("$folder/window-3.png"))
    assertTrue(File(folder).isDirectory)
    assertTrue(LogsActionId.CaptureScreenshots.id in KeyBoundableActions.ids)
  }

  @Test
  fun `zipDirectory holds the folder's files under their relative paths`() {
    File(home, "in/a/b").mkdirs()
    File(home, "in/top.txt").writeText("top")
    File(home, "in/a/b/deep.txt").writeText("deep")
    // runNow drives the suspending zipDirectory to completion before the zip is opened.
    runNow { zipDirectory(File(home, "in"), File(home, "out.zip")) }
    ZipFile(File(home, "out.zip")).use { zip ->
      assertEquals(setOf("top.txt", "a/b/deep.txt"), zip.entries().toList().map { it.name }.toSet())
      assertEquals("deep", zip.text("a/b/deep.txt"))
    }
  }
}
