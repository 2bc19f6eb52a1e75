/*
 * Checks the places (usages) view: its title and target links, the place list with or without
 * grouping by file, navigation from a target or its icon, the interline's stored height, and the
 * tab's search. host() seeds two Kotlin files and builds a Host. A usages command takes targets,
 * each optionally written name=File:number, and view() cuts the rendered text down to the view
 * part. Several tests change ViewEntity attributes inside change to switch the behaviour being
 * checked.
 */
package fleet.frontend.ui.places

import fleet.frontend.ui.assertCallsOnRememberedAndLogsFailures
import com.jetbrains.rhizomedb.get
import fleet.common.places.PlaceCollectionEntity
import fleet.frontend.editor.EditorLayout
import fleet.frontend.editor.components.EditorInterlineEntity
import fleet.frontend.editor.multiCaret
import fleet.frontend.navigation.ViewEntity
import fleet.frontend.places.PlaceCollectionInterlineEntity
import fleet.frontend.places.PlaceCollectionInterlineHeightEntity
import fleet.kernel.change
import host.Host
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class PlacesTest {
  @TempDir
  lateinit var home: File

  private fun host(): Host {
    // mkdirs is needed because writeText creates no parent folders; greet is declared and called
    // in Main.kt and also called from Other.kt.
    File(home, "workspace").mkdirs()
    File(home, "workspace/Main.kt").writeText("fun greet() {}\n\nfun main() {\n  greet()\n}\n")
    File(home, "workspace/Other.kt").writeText("fun other() = greet()\n")
    return Host(home)
  }

  /**
   * Keeps the text between the view's header line and the editor section, which is all the places
   * view renders.
   */
  private fun Host.view(): String = show().substringAfter("  View ").substringBefore("\n  Editor")

  @Test
  fun `title says usages of the targets, links only a target with a definition in a windowed view, and names the header`() {
    val host = host()
    // Only greet is given a location, so only greet becomes a link, and helper stays plain text.
    host.run("usages greet=Main.kt:4 helper")
    val view = host.view()
    assertTrue(view.startsWith("\"greet, helper\""))
    assertTrue(view.contains("Text \"Usages of \"\n        Row background=#ff393b40\n          Icon \"symbol\" [click]\n          Link \"greet\" [click]\n          Text \", \"\n          Text \"helper\""))

    // With no view left in a tab, greet is no longer a link even though it has a location.
    change { ViewEntity.all().forEach { set(it, ViewEntity.tabAttr, null) } }
    assertTrue(host.view().contains("Text \"greet\"\n"))
    val empty = Host(home).apply { run("usages") }
    // Without targets, the title is empty, an ellipsis replaces the names, and no icon is drawn.
    assertTrue(empty.view().let { it.startsWith("\"\"") && it.contains("Text \"…\"") && !it.contains("Icon") })
    val location = PlacesViewLocation(PlaceCollectionEntity.all().single(), "Named", false)
    // Applying HeaderConfig to a header builder takes the display name from the location, "Named"
    // here.
    assertEquals("Named", fleet.frontend.navigation.ViewHeaderBuilder().also(HeaderConfig(location, location.placeCollection)).displayName)
  }

  @Test
  fun `view lists the places grouped by file where the location allows, and nothing found without places`() {
    val host = host()
    host.run("usages greet=Main.kt:4")
    // Grouped output shows each file name and then that file's places, each prefixed with its file
    // and number.
    assertTrue(host.view().contains("Column background=#ff1e1f22\n      Column\n        Text \"Main.kt\"\n        Text \"Main.kt:1: fun greet() {}\" [click]\n        Text \"Main.kt:4: greet()\" [click]\n      Column\n        Text \"Other.kt\""))
    val ungrouped = Host(home).apply { run("usages greet=Main.kt:4") }
    // The location is copied with allowGrouping off; the cast expects every view to hold a
    // PlacesViewLocation.
    change { ViewEntity.all().forEach { set(it, ViewEntity.locationAttr, (it.location as PlacesViewLocation).copy(allowGrouping = false)) } }
    assertFalse(ungrouped.view().contains("      Column\n        Text \"Main.kt\"\n"))
    // A target with no places renders "Nothing found".
    assertTrue(Host(home).apply { run("usages nothing=Main.kt:0") }.view().contains("Text \"Nothing found\""))
  }

  @Test
  fun `a target or the icon opens the definition, and a target without a location opens nothing`() {
    var host = host()
    host.run("usages greet=Main.kt:21 helper")
    host.show()
    host.run("click Link \"greet\"")
    // The caret lands at offset 21, the number given after the colon.
    assertEquals(listOf(21L), host.editor!!.multiCaret.carets.map { it.offset })
    host.run("click Icon")
    // Clicking the icon opens the definition in a second editor.
    assertEquals(2, fleet.common.document.EditorEntity.all().size)

    host = Host(home)
    // With helper listed first, the icon click opens nothing, because the icon acts on the first
    // target and helper has no location.
    host.run("usages helper greet=Main.kt:21")
    host.show()
    host.run("click Icon")
    assertNull(host.editor)
  }

  @Test
  fun `resizing the interline stores its height in lines and re-adds it, or only stores it without an editor layout`() {
    val host = host()
    host.run("open Main.kt")
    host.run("interline")
    assertTrue(host.show().contains("Interline \"height 5.0\"\n      Resizer \"72.0\""))
    host.run("resize 64")
    assertTrue(host.show().contains("Interline \"height 4.5\"\n      Resizer \"64.0\""))
    assertEquals(4.5, PlaceCollectionInterlineHeightEntity.single().lineBasedHeight)

    // Once the editor's layout is removed, the update only stores the new height in the height
    // entity, so the interline keeps its old 4.5 lines.
    EditorLayout.byEditor.remove(host.editor!!)
    val interline = PlaceCollectionInterlineEntity.single()
    fleet.kernel.change { InterlineSizeUpdate(16f.let { androidx.compose.ui.unit.Dp(it) }, interline, fleet.frontend.editor.components.EntityBasedInterline(interline) { })(this, fleet.compose.theme.layout.ProposedSize(androidx.compose.ui.unit.Dp(24f))) }
    assertEquals(2.0, PlaceCollectionInterlineHeightEntity.single().lineBasedHeight)
    assertEquals(4.5, interline[EditorInterlineEntity.lineBasedHeightAttr].value)
  }

  @Test
  fun `the tab's search activates`() {
    val host = host()
    host.run("usages greet=Main.kt:4")
    // The search input is absent until the search button is clicked.
    assertFalse(host.view().contains("TextInput"))
    host.run("click search")
    assertTrue(host.view().contains("Button \"search\" [click] icon=search\n      TextInput \"\""))
  }

  @Test
  fun `interline notifiers call onRemembered and log a failure instead of throwing`() {
    assertCallsOnRememberedAndLogsFailures(::InterlineRememberNotifier3, ::InterlineRememberNotifier4, ::InterlineRememberNotifier5, ::InterlineRememberNotifier6)
  }
}
