// Stand-in for the host's theme settings, accent colours and default themes.
package fleet.themes

import androidx.compose.ui.graphics.Color
import fleet.common.settings.SettingsKey
import fleet.dock.api.ThemeId

enum class ThemeMode { Dark, Light }

enum class AccentColor { Blue, Teal, Green, Yellow, Orange, Magenta, Purple, Violet }

val dynamicThemesFeatureFlag = SettingsKey("dynamicThemes.featureFlag", false)
val dynamicThemesEnabled = SettingsKey("dynamicThemes.enabled", true)
val dynamicThemesMode = SettingsKey("dynamicThemes.mode", ThemeMode.Dark)
val syncThemeWithOs = SettingsKey("theme.syncWithOs", false)
val dynamicThemesAccentColor = SettingsKey("dynamicThemes.accentColor", AccentColor.Blue)
val dynamicThemesColorizeBackgrounds = SettingsKey("dynamicThemes.colorizeBackgrounds", false)

data class SwatchColors(val default: Color, val hovered: Color, val pressed: Color)

private fun swatch(rgb: Long) = SwatchColors(Color(0xFF000000 or rgb), Color(0xCC000000 or rgb), Color(0x99000000 or rgb))

val accentSwatchBlue = swatch(0x3574F0)
val accentSwatchTeal = swatch(0x1A9E9E)
val accentSwatchGreen = swatch(0x3D9A50)
val accentSwatchYellow = swatch(0xD6AE28)
val accentSwatchOrange = swatch(0xE07B2F)
val accentSwatchMagenta = swatch(0xC94F9E)
val accentSwatchPurple = swatch(0x9657D6)
val accentSwatchViolet = swatch(0x6E5AE6)

class DefaultTheme(val id: ThemeId, val name: String)

val THEME_DEFAULT_DARK = DefaultTheme(ThemeId("dark"), "Dark")
val THEME_DEFAULT_LIGHT = DefaultTheme(ThemeId("light"), "Light")
