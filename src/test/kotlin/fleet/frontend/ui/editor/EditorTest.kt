/*
 * Tests the editor UI through a Host over a temporary home whose workspace holds the given files.
 * Commands are run as text, and the tree that show() draws is checked. host() writes the files
 * before the Host starts. record swaps a registered action for one that only records its contexts,
 * keeping the presentation and triggers, so menus and buttons still show it. The tests cover the
 * context menu, file notifications and their order, simple notifications, the status bar and its
 * styles, and the breakpoint hover widget.
 */
package fleet.frontend.ui.editor

import fleet.common.document.EditorEntity
import fleet.compose.theme.components.ghostButtonStyle
import fleet.compose.theme.keys.ThemeKeys
import fleet.frontend.actions.DebugDataKeys
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.ui.triggers.DebugActionIds
import fleet.kernel.change
import host.Host
import noria.Render
import noria.model.Action
import noria.model.ActionContext
import noria.model.ActionId
import noria.model.Actions
import noria.model.performAction
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class EditorTest {
  @TempDir
  lateinit var home: File

  private fun host(vararg files: Pair<String, String>): Host {
    // mkdirs on the parent lets names with folders, such as src/main/Main.kt, be written.
    files.forEach { (name, text) -> File(home, "workspace/$name").apply { parentFile.mkdirs() }.writeText(text) }
    return Host(home)
  }

  /** Replaces the host's action for the id by one that records the contexts it is performed in. */
  private fun Host.record(id: ActionId): MutableList<ActionContext> {
    val performed = mutableListOf<ActionContext>()
    // first fails with NoSuchElementException if the host registered no action with this id.
    val old = Actions.registered.first { it.id == id }
    Actions.registered.remove(old)
    // The recorder goes in at index 0, so any lookup that takes the first match finds it.
    Actions.registered.add(0, Action(id, presentation = old.presentation, triggers = old.triggers, perform = { performed += it }))
    return performed
  }

  @Test
  fun `context menu opens at the caret with registered items, and replaces the old one`() {
    val host = host("a.txt" to "hello")
    val copied = host.record(ActionId("host/copy"))
    host.run("open a.txt")
    host.run("set smartMode STARTING")
    host.run("perform editor/show-context-menu")
    // The menu is shown twice; exactly one Modal popup then proves that the second replaced the
    // first.
    host.run("perform editor/show-context-menu")
    val menu = host.show()
    assertEquals(1, menu.lines().count { it.contains("Popup focus=Modal") })
    assertTrue(menu.contains("MenuItem \"Smart Mode is starting…\" [click]"))
    assertTrue(menu.contains("Group \"AI Actions\"\n          MenuItem \"Log in to "))
    assertTrue(menu.contains("MenuItem \"Rename\"") && !menu.contains("Quick Fixes"))
    host.run("click Copy")
    assertEquals(1, copied.size)

    host.run("set smartMode ON")
    // Once smart mode is ON, the starting item is gone from the part of the output that comes
    // before AppMenu.
    assertFalse(host.show().substringBefore("AppMenu").contains("Smart Mode"))
  }

  @Test
  fun `context menu is not made for an editor that is gone`() {
    val host = host("a.txt" to "hello")
    host.run("open a.txt")
    val editor = host.editor!!
    // The editor is deleted before the action is performed directly with it in the context, so no
    // menu entity may be created.
    change { with(editor) { delete() } }
    performAction(ActionContext().put(FleetDataKeys.editorEntity, editor), ActionId("editor/show-context-menu"))
    assertTrue(EditorContextMenuEntity.all().isEmpty())
  }

  @Test
  fun `notifications show one at a time, load before save before conflict before request, and their buttons act`() {
    val host = host("a.txt" to "mine\n")
    host.run("open missing.txt")
    // The load failure for missing.txt shows only after distractionFreeMode is set to true.
    assertFalse(host.show().contains("Cannot load"))
    host.run("set distractionFreeMode true")
    assertTrue(host.show().contains("Cannot load missing.txt: No such file"))

    host.run("open a.txt")
    host.run("request gradle")
    // The command text carries an escaped newline. After Reload, the document holds theirs
    // followed by a real newline.
    host.run("disk theirs\\n")
    var shown = host.show()
    // With both a disk conflict and a project request pending, only the conflict is shown.
    assertTrue(shown.contains("File has been changed on disk") && !shown.contains("Open gradle Project"))
    host.run("click Overwrite")
    // Overwrite keeps the editor's text, so the file on disk is back to mine.
    assertEquals("mine\n", File(home, "workspace/a.txt").readText())
    host.run("disk theirs\\n")
    host.show()
    host.run("click Reload")
    assertEquals("theirs\n", host.editor!!.document.text.string)

    shown = host.show()
    assertTrue(shown.contains("Open gradle Project"))
    host.run("click Ignore")
    assertFalse(host.show().contains("Open gradle Project"))

    // Deleting the workspace makes the next save fail, which shows the save notification; its
    // close button then removes it.
    File(home, "workspace").deleteRecursively()
    host.run("save")
    assertTrue(host.show().contains("Cannot save a.txt: No such file"))
    host.run("click close")
    assertFalse(host.show().contains("Cannot save"))
  }

  @Test
  fun `simple notification shows its icon, if any, and its message`() {
    val host = host("a.txt" to "")
    host.run("open a.txt")
    host.run("notify icon=info Indexing done")
    host.run("notify Plain note")
    val shown = host.show()
    assertTrue(shown.contains("Popup focus=NonFocusable\n      Row\n        Icon \"info\"\n        Text \"Indexing done\""))
    assertTrue(shown.contains("Popup focus=NonFocusable\n      Row\n        Text \"Plain note\""))
  }

  @Test
  fun `status bar shows separator, caret, encoding, language, extensions and ordered widgets, each button performing`() {
    // The files cover three cases: LF text, a CRLF Kotlin file, and binary content with a NUL
    // byte.
    val host = host("a.txt" to "ab\ncd\n", "b.kt" to "x\r\ny\r\n", "c.bin" to "a\u0000b")
    val goToLine = host.record(ActionId("go-to-line/show"))
    host.run("open a.txt")
    host.run("caret 4")
    listOf("widget last LEFT Last", "widget a LEFT after:b", "widget b LEFT", "widget first LEFT First", "widget right RIGHT",
           "extension Ext host/copy", "extension Plain").forEach { host.run(it) }
    var shown = host.show()
    val widgets = Regex("Widget \"(\\w+)\"").findAll(shown).map { it.groupValues[1] }.toList()
    // Order is first, then b, then a placed after:b although declared earlier, then last; the
    // RIGHT widget comes after all LEFT ones.
    assertEquals(listOf("first", "b", "a", "last", "right"), widgets)
    assertTrue(shown.contains("Button \"2:2\"") && shown.contains("Button \"UTF-8\"") && shown.contains("Button \"Plain Text\""))
    // An extension with an action is drawn as a clickable button, and one without is drawn as
    // plain text. An LF file shows no separator button.
    assertTrue(shown.contains("Button \"Ext\" [click]") && shown.contains("Text \"Plain\"") && !shown.contains("LF "))
    host.run("click 2:2")
    assertEquals(1, goToLine.size)

    host.run("open b.kt")
    // Two caret offsets produce the 2 carets button, and the CRLF file shows its separator.
    host.run("caret 0 2")
    shown = host.show()
    assertTrue(shown.contains("Button \"CRLF \"") && shown.contains("Button \"2 carets\"") && shown.contains("Button \"Kotlin\""))
    host.run("open c.bin")
    // The binary file shows no UTF-8 encoding button.
    assertFalse(host.show().contains("UTF-8"))

    Render(ActionContext()).draw {
      val style = statusBarButtonStyle()
      assertEquals(ghostButtonStyle().name, style.name)
      assertEquals(ThemeKeys.statusBarTextDefault.default, style.colors.foreground)
      // The toggle style's selected background is the default of the ghost button's pressed
      // background key.
      assertEquals(ThemeKeys.ghostButtonOffBackgroundPressed.default, statusBarToggleButtonStyle().selectedColors.background)
    }
  }

  @Test
  fun `breakpoint hover widget toggles a breakpoint on its line`() {
    val host = host("a.txt" to "one\ntwo\nthree\n")
    val toggled = host.record(DebugActionIds.ToggleBreakpoint.id)
    host.run("open a.txt")
    // In one\ntwo\nthree\n, offset 9 falls in three, the third line, which the click then targets.
    host.run("caret 9")
    host.show()
    host.run("click line 3")
    assertEquals(2, toggled.single()[DebugDataKeys.lineNumber])
    assertTrue(toggled.single()[FleetDataKeys.editorEntity] is EditorEntity)
  }
}
