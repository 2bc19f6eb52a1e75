package fleet.frontend.ui.themeSelection

import fleet.common.settings.SettingsFileLocation
import fleet.common.settings.changeInLocation
import fleet.common.topology.Filesystem
import fleet.dock.api.ThemeId
import fleet.frontend.theme.deleteCustomTheme
import fleet.kernel.waitForNotNull
import fleet.themes.dynamicThemesEnabled

/**
 * The theme is deleted whether or not it is current. Only the active theme triggers the settings
 * change first.
 */
internal suspend fun deleteThemeIfCurrent(currentTheme: ThemeId, themeId: ThemeId) {
  // the active theme is going away, so switch back to dynamic themes first
  if (currentTheme == themeId) {
    changeInLocation(dynamicThemesEnabled, SettingsFileLocation.Local, true)
  }
  deleteCustomTheme(waitForNotNull(LocalFilesystemProvider), themeId)
}
