/*
 * Tests the go-to panels and their helpers against a Host whose workspace holds four files of 50
 * numbered lines each. panel() shows the open panel, types a query and returns the drawn text. The
 * tests cover go-to-file listing, previews and navigation, the initial selection in the recent and
 * switcher panels, the queries for workspace folders and files, place creation,
 * SelectFolderButton, and the search result tooltip.
 */
package fleet.frontend.ui.gotoPanel

import androidx.compose.runtime.mutableStateOf
import com.jetbrains.rhizomedb.DB
import fleet.api.FileAddress
import fleet.api.FileDescriptor
import fleet.api.ProtocolPath
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.document.documentFileEntity
import fleet.compose.theme.components.ItemCellColors
import fleet.frontend.places.FindInPathItem
import fleet.frontend.places.FindInPathMatch
import fleet.frontend.places.FindInPathPresentation
import fleet.kernel.change
import host.Host
import kotlinx.coroutines.runNow
import noria.Render
import noria.model.ActionContext
import noria.ui.components.TextInputModel
import noria.ui.components.createTextInputData
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File
import androidx.compose.ui.graphics.Color

class GotoPanelTest {
  @TempDir
  lateinit var home: File

  private fun host(): Host {
    listOf("src/main/Main.kt", "src/main/MainUtil.kt", "test/MainTest.kt", "readme.md").forEach {
      // With 50 lines in each file, the :42 line suffix used later points at a real line.
      File(home, "workspace/$it").apply { parentFile.mkdirs() }.writeText((1..50).joinToString("\n"))
    }
    return Host(home)
  }

  private fun Host.panel(query: String): String {
    run("show")
    run("type $query")
    return show()
  }

  @Test
  fun `go to file lists recent and found files under headers, opens a match at its line, and says when nothing is found`() {
    val host = host()
    host.run("open src/main/Main.kt")
    host.run("open readme.md")
    host.run("perform go-to-file/show")
    val shown = host.panel("main")
    // Keeps the separators and texts between List and Preview, and drops texts that start with a
    // slash, which are the full paths.
    val rows = Regex("(Separator|Text) ?(\"[^\"]*\")?( match=\\S+)?").findAll(shown.substringAfter("List").substringBefore("Preview"))
      .map { it.value }.filterNot { it.startsWith("Text \"/") }.toList()
    // Main.kt is under Recent because it was opened, and readme.md is left out because it does not
    // match. match=0-4 marks the four characters of Main, with the end index exclusive.
    assertEquals(listOf("Text \"Recent\"", "Text \"Main.kt\" match=0-4", "Text \"src/main\"", "Separator", "Text \"Found\"",
                        "Text \"MainUtil.kt\" match=0-4", "Text \"src/main\"", "Text \"MainTest.kt\" match=0-4", "Text \"test\""), rows)
    val main = File(home, "workspace/src/main/Main.kt")
    assertTrue(shown.contains("Item selected=true\n        Box [click]\n          Row\n            Icon \"file.text\"\n            Text \"Main.kt\""))
    assertTrue(shown.contains("TooltipContent\n                Text \"$main\"\n              Text \"src/main\""))

    assertTrue(host.panel("MainUtil:42").contains("Preview \"${File(main.parentFile, "MainUtil.kt")}:42\""))
    host.run("click MainUtil")
    assertEquals("MainUtil.kt", host.editor!!.document.documentFileEntity!!.fileAddress.path.name)
    assertTrue(host.show().contains("Button \"42:1\""))
    host.run("perform go-to-file/show")
    host.panel("MainTest:0")
    host.run("click MainTest")
    assertTrue(host.show().contains("Button \"1:1\""))

    host.run("perform go-to-file/show")
    assertTrue(host.panel("zzz").contains("Text \"No files found\""))
    val empty = host.panel("")
    // An empty query lists only Recent. MainUtil.kt, the file opened last, comes first and is
    // selected.
    assertTrue(empty.contains("Text \"Recent\"") && !empty.contains("Found"))
    assertTrue(empty.contains("Item selected=true\n        Box [click]\n          Row\n            Icon \"file.text\"\n            Text \"MainUtil.kt\""))

    File(home, "workspace").deleteRecursively()
    val failed = host.panel("main")
    // With the workspace gone the search finds nothing, yet the recent entries are still listed.
    assertTrue(failed.contains("Text \"Recent\"") && failed.contains("Text \"Main.kt\""))
  }

  @Test
  fun `recent files and switcher panels forbid selection at first, the previous one going backward`() {
    val host = host()
    host.run("open readme.md")
    host.run("perform go-to-recent-file/show")
    // Right after the panel opens, no item is selected yet.
    assertTrue(host.show().let { it.contains("Text \"Go to Recent File…\"\n    TextInput") && !it.contains("selected=true") })
    host.run("perform switcher/show")
    assertTrue(host.show().let { it.contains("Text \"Switch to Next File\"\n    TextInput") && !it.contains("selected=true") })
    host.run("perform switcher/show-backward")
    val shown = host.show()
    assertTrue(shown.contains("Text \"Switch to Previous File\"\n      Text \"Backward\""))
    assertTrue(shown.contains("Text \"readme.md\"") && !shown.contains("selected=true"))
  }

  @Test
  fun `folders, recents with workspace files capped without repeats, and places only for remote files and documents`() {
    val host = host()
    host.run("open src/main/MainUtil.kt")
    // Across both queries together, exactly one folder is returned, named main.
    assertEquals(listOf("main"), runNow { getWorkspaceFolders("", 10) + getWorkspaceFolders("ain", 10) }.map { it.fileName })
    val files = runNow { getRecentAndWorkspaceFiles("Main", 10) }.map { it.fileName }
    // The recent MainUtil.kt comes first and is not repeated. The rest are sorted before
    // comparing, because the test does not fix their order.
    assertEquals(listOf("MainUtil.kt", "Main.kt", "MainTest.kt"), files.take(1) + files.drop(1).sorted())
    // A limit of 2 caps the combined list at two entries.
    assertEquals(2, runNow { getRecentAndWorkspaceFiles("Main", 2) }.size)

    val local = GotoFileItem.FileItem("a", FileAddress("local", ProtocolPath.of("/a")), null, null, false)
    val remote = local.copy(fileAddress = FileAddress("remote", ProtocolPath.of("/a")))
    change {
      // A local file gets no place. A remote file gets an Address place, and a document gets a
      // Document place.
      assertNull(createFilePlace(local))
      assertEquals(FileDescriptor.Address(remote.fileAddress), createFilePlace(remote)!!.location)
      assertEquals(FileDescriptor.Document("doc", null, null), createFilePlace(GotoFileItem.Document("doc", "d", false))!!.location)
    }
  }

  @Test
  fun `select folder button opens the dialog at the root or below it, hands on the folder, and needs a root`() {
    host()
    val chosen = mutableListOf<FileAddress>()
    val path = TextInputModel(mutableStateOf(createTextInputData("src/main")))
    val render = Render(ActionContext())
    fun click(text: String) {
      path.state.value = createTextInputData(text)
      // Each click sets the path text, then redraws to get a fresh button and calls its onClick.
      render.draw { SelectFolderButton(path) { chosen += it } }.all().single { it.kind == "Button" }.onClick!!()
    }
    click("src/main")
    click("/elsewhere")
    val root = SharedWorkspaceRootEntity.all().single().dirAddress
    // A relative path is resolved under the root, and the absolute /elsewhere falls back to the
    // root itself.
    assertEquals(listOf(root.path.resolveChild("src/main").toString(), root.path.toString()), chosen.map { it.path.toString() })

    // An empty database has no roots, so the button is drawn disabled.
    DB.current = DB()
    assertEquals("true", render.draw { SelectFolderButton(path) { } }.all().single { it.kind == "Button" }.attrs["disabled"])
  }

  @Test
  fun `search result tooltip trims the line, highlights the match, converts UTF-8 offsets and marks other newlines`() {
    val colors = ItemCellColors(Color.White, Color.Black)
    fun draw(line: String, start: Int, end: Int, patch: Boolean) = Render(ActionContext()).draw {
      val item = FindInPathItem(FindInPathMatch(line, start, end, FileDescriptor.Document("d", null, null), 6), FindInPathPresentation("File.kt", patch))
      SearchResultRowTooltip(item, colors, emptyMap())
    }.all().filter { it.kind == "Text" }.map { "${it.text} ${it.attrs["highlight"] ?: ""}".trim() }.toList()
    assertEquals(listOf("val x = 1⏎ 4-5", "File.kt:7"), draw("  val x = 1\n", 6, 7, false))
    // é takes two bytes in UTF-8, so byte offsets 7-8 are character offsets 6-7, which become 4-5
    // after trimming.
    assertEquals(listOf("é = x; 4-5", "File.kt:7"), draw("  é = x;", 7, 8, true))
  }
}
