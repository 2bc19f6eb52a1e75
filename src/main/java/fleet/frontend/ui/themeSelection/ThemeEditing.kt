/*
 * Treats a theme as editable exactly when it has a file, and opens a theme by its themeId in the
 * window of the last focused layout, using the provider that waitForNotNull returns.
 */
package fleet.frontend.ui.themeSelection

import fleet.frontend.layout.lastFocusedWindowLayout
import fleet.frontend.layout.window
import fleet.frontend.theme.ThemeEntity
import fleet.frontend.theme.editCustomTheme
import fleet.kernel.waitForNotNull

/**
 * A user theme, which has its own file, is editable; a bundled one is not.
 */
internal fun ThemeEntity.isEditable(): Boolean = file != null

/**
 * Opens the theme's file in the last focused window.
 */
internal suspend fun editThemeSaga(item: ThemeEntity) {
  editCustomTheme(waitForNotNull(LocalFilesystemProvider), lastFocusedWindowLayout().window(), item.themeId)
}
