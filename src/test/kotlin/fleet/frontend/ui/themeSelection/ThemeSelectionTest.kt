/*
 * Checks the theme dialog: when it opens, and its Default Theme and Custom Theme tabs. dialog()
 * seeds two user theme files, turns on the feature flag, opens the dialog and can switch to a tab.
 * Tests click through clickShown, which re-renders after each click. They then read the resulting
 * settings from the Local settings location, the theme files on disk, or the editor that an action
 * opened.
 */
package fleet.frontend.ui.themeSelection

import fleet.frontend.ui.assertCallsOnRememberedAndLogsFailures
import fleet.common.document.documentFileEntity
import fleet.common.settings.SettingsFileLocation
import fleet.common.settings.SettingsKey
import fleet.common.settings.querySettingsInLocation
import fleet.frontend.FleetFrontendSettingsKeys
import fleet.frontend.theme.ThemeEntity
import fleet.kernel.change
import fleet.themes.AccentColor
import fleet.themes.ThemeMode
import fleet.themes.dynamicThemesAccentColor
import fleet.themes.dynamicThemesColorizeBackgrounds
import fleet.themes.dynamicThemesEnabled
import fleet.themes.dynamicThemesMode
import fleet.themes.syncThemeWithOs
import host.Host
import noria.model.Action
import noria.model.ActionPresentation
import noria.model.Actions
import noria.model.FleetActionIds
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class ThemeSelectionTest {
  @TempDir
  lateinit var home: File

  /**
   * Reads the value stored in the Local settings file.
   */
  private fun <T> setting(key: SettingsKey<T>) = querySettingsInLocation(SettingsFileLocation.Local, key)

  /**
   * File names in the user themes folder, sorted; list() returns null when the folder is missing,
   * which makes !! throw.
   */
  private fun themes() = File(home, "config/themes").list()!!.sorted()

  /** A host with two user themes and the theme dialog shown. */
  private fun dialog(tab: String? = null): Host {
    // The feature flag must be set before show-dialog, since without it the action opens no
    // dialog; each tab click is followed by a render so later clicks find the tab's controls.
    File(home, "config/themes").mkdirs()
    File(home, "config/themes/ocean.json").writeText("{\n  \"name\": \"Ocean\"\n}\n")
    File(home, "config/themes/forest.json").writeText("{\n  \"name\": \"Forest\"\n}\n")
    return Host(home).apply {
      run("set dynamicThemes.featureFlag true")
      run("perform theme/show-dialog")
      show()
      tab?.let { run("click $it"); show() }
    }
  }

  /**
   * Clicks, then returns a fresh render so the result of the click can be checked.
   */
  private fun Host.clickShown(text: String): String { run("click $text"); return show() }

  @Test
  fun `theme action opens one dialog, and only with the feature flag`() {
    val host = Host(home)
    host.run("perform theme/show-dialog")
    assertFalse(host.show().contains("Dialog"))
    host.run("set dynamicThemes.featureFlag true")
    host.run("perform theme/show-dialog")
    host.run("perform theme/show-dialog")
    // Running the action twice still leaves a single theme dialog.
    assertEquals(1, host.show().lines().count { it.contains("Dialog \"theme\"") })
    host.run("perform host/close-dialog")
    assertFalse(host.show().contains("Dialog"))
  }

  @Test
  fun `default theme tab writes mode, sync, accent and colorize, edits the dynamic theme and opens plugins`() {
    val host = dialog()
    var shown = host.clickShown("Light mode")
    // Choosing Light mode stores the Light mode and also turns off syncing with the OS.
    assertEquals(ThemeMode.Light to false, setting(dynamicThemesMode) to setting(syncThemeWithOs))
    assertTrue(shown.contains("Tile \"Light mode\" [click] icon=colorMode.light active=true"))
    shown = host.clickShown("Sync with OS")
    assertTrue(setting(syncThemeWithOs) && shown.contains("Sync with OS\" [click] icon=colorMode.syncWithOs active=true") && !shown.contains("light active"))
    // The teal swatch is found by its background colour; after the click it shows the white
    // selection box.
    shown = host.clickShown("background=#ff1a9e9e")
    assertEquals(AccentColor.Teal, setting(dynamicThemesAccentColor))
    assertTrue(shown.contains("background=#ff1a9e9e actions=Press-Swatch\n            Box background=#ffffffff"))
    host.clickShown("Colorize")
    assertTrue(setting(dynamicThemesColorizeBackgrounds))

    val plugins = mutableListOf<Unit>()
    // The test action goes to the front of Actions.registered; clicking Plugins must run it
    // exactly once and close the dialog.
    Actions.registered.add(0, Action(FleetActionIds.Plugins.id, presentation = ActionPresentation("Plugins"), perform = { plugins += Unit }))
    assertFalse(host.clickShown("\"Plugins\"").contains("Dialog"))
    assertEquals(1, plugins.size)

    host.run("perform theme/show-dialog")
    host.show()
    assertFalse(host.clickShown("Edit in theme.json").contains("Dialog"))
    // theme.json holds the settings chosen above: the Teal accent, colorized backgrounds and sync
    // with the OS.
    assertTrue(host.editor!!.document.text.string.contains("\"accentColor\": \"Teal\",\n  \"colorizeBackgrounds\": true,\n  \"syncWithOs\": true"))
    host.run("perform theme/show-dialog")
    host.show()
    host.clickShown("Edit in theme.json")
    // Editing a second time reuses theme.json, so only one file and one "Dynamic Theme" entity
    // exist.
    assertEquals(listOf("forest.json", "ocean.json", "theme.json"), themes())
    assertEquals(1, ThemeEntity.all().count { it.name == "Dynamic Theme" })
  }

  @Test
  fun `custom theme tab lists, filters, preselects and switches themes, and follows the mode switch`() {
    var host = dialog("Custom Theme")
    assertTrue(setting(dynamicThemesEnabled))
    var shown = host.show()
    // Collects the Separator rows and the Text rows that start with a word character, taken from
    // the list section of the render.
    val rows = Regex("(Separator|Text \"\\w[\\w ]*\")").findAll(shown.substringAfter("List").substringBefore("\n  Column")).map { it.value }.toList()
    // Edited themes come first in name order, then a separator, then the bundled themes.
    assertEquals(listOf("Text \"Edited Themes\"", "Text \"Forest\"", "Text \"Ocean\"", "Separator", "Text \"Bundled Themes\"", "Text \"High Contrast\"", "Text \"Solarized\""), rows)
    assertTrue(shown.contains("Button \"Edit\""))

    host.run("click more")
    host.run("type OC")
    // The filter is case-insensitive, so "OC" matches Ocean; group headers, the separator and the
    // popup disappear.
    assertTrue(host.show().let { it.contains("Text \"Ocean\"") && !it.contains("Forest") && !it.contains("Separator") && !it.contains("Popup") })
    host.run("type zzz")
    assertTrue(host.show().contains("Text \"No themes found\""))
    // Typing empty text restores the full list before Ocean is selected.
    host.run("type ")
    host.show()
    host.run("select Ocean")
    // Selecting a theme stores its file's base name and turns dynamic themes off.
    assertEquals("ocean" to false, setting(FleetFrontendSettingsKeys.theme) to setting(dynamicThemesEnabled))

    host = dialog()
    host.run("set theme ocean")
    host.clickShown("Default Theme")
    assertTrue(setting(dynamicThemesEnabled))
    // Switching to the Custom Theme tab turns dynamic themes off and preselects the theme already
    // set, Ocean here.
    shown = host.clickShown("Custom Theme")
    assertFalse(setting(dynamicThemesEnabled))
    assertTrue(shown.contains("Item selected=true\n            Cell\n              Box\n                Text \"Ocean\""))

    // With no theme entities left, the tab shows an empty message with a link to plugins.
    change { ThemeEntity.all().forEach { with(it) { delete() } } }
    shown = host.show()
    assertTrue(shown.contains("No custom themes found") && shown.contains("Link \"plugins\" [click]"))
  }

  @Test
  fun `copy and edit open the theme's file and close the dialog`() {
    var host = dialog("Custom Theme")
    host.clickShown("more")
    assertFalse(host.clickShown("Copy Theme").contains("Dialog"))
    // Copy Theme writes a third file for the selected Forest theme and opens it with the name
    // "Forest Copy".
    assertEquals(3, themes().size)
    assertTrue(host.editor!!.document.text.string.contains("Forest Copy"))

    host = dialog("Custom Theme")
    assertFalse(host.clickShown("Edit").contains("Dialog"))
    assertEquals("forest.json", host.editor!!.document.documentFileEntity!!.fileAddress.path.name)
  }

  @Test
  fun `delete asks once, cancel keeps the theme, delete removes it and turns dynamic themes on for the current one`() {
    val host = dialog("Custom Theme")
    host.run("select Forest")
    host.clickShown("more")
    // The first Delete Theme click closes the menu; choosing it again while the alert is open
    // still leaves one alert.
    assertFalse(host.clickShown("Delete Theme").contains("MenuItem \"Delete Theme\""))
    host.clickShown("more")
    val shown = host.clickShown("Delete Theme")
    assertEquals(1, shown.lines().count { it.contains("Alert \"Delete Theme\"") })
    // The render places the quote before the question mark, as written in this expected text.
    assertTrue(shown.contains("Do you want to delete 'Forest?'"))
    assertFalse(host.clickShown("\"Cancel\"").contains("Alert"))
    assertEquals(listOf("forest.json", "ocean.json"), themes())

    host.clickShown("more")
    host.clickShown("Delete Theme")
    // Forest is the current theme after the select, so dynamic themes are off until the delete is
    // confirmed.
    assertFalse(setting(dynamicThemesEnabled))
    assertFalse(host.clickShown("\"Delete\"").contains("Alert"))
    assertEquals(listOf("ocean.json"), themes())
    // Deleting the current theme removes its file and entity and turns dynamic themes back on.
    assertTrue(setting(dynamicThemesEnabled))
    assertTrue(ThemeEntity.all().none { it.name == "Forest" })
  }

  @Test
  fun `remembered notifiers call onRemembered and log a failure instead of throwing`() {
    // The shared helper gets a constructor reference for each of the four remembered notifier
    // classes.
    assertCallsOnRememberedAndLogsFailures(::RememberedNotifier1, ::RememberedNotifier2, ::RememberedNotifier3, ::RememberedNotifier4)
  }
}
