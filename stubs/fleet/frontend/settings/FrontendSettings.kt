// Stand-in for the host's frontend settings: the known keys, and the query of the Local value, else the default.
package fleet.frontend.settings

import fleet.common.settings.SettingsFileLocation
import fleet.common.settings.SettingsKey
import fleet.common.settings.querySettingsInLocation
import fleet.common.smartMode.smartModeSetting
import fleet.frontend.FleetFrontendSettingsKeys
import fleet.themes.dynamicThemesAccentColor
import fleet.themes.dynamicThemesColorizeBackgrounds
import fleet.themes.dynamicThemesEnabled
import fleet.themes.dynamicThemesFeatureFlag
import fleet.themes.dynamicThemesMode
import fleet.themes.syncThemeWithOs

fun <T> queryFrontendSettings(key: SettingsKey<T>): T = querySettingsInLocation(SettingsFileLocation.Local, key)

/** Every settings key the host knows. */
fun allSettings(): List<SettingsKey<*>> = listOf(
  smartModeSetting, FleetFrontendSettingsKeys.distractionFreeMode, FleetFrontendSettingsKeys.theme, dynamicThemesFeatureFlag, dynamicThemesEnabled,
  dynamicThemesMode, syncThemeWithOs, dynamicThemesAccentColor, dynamicThemesColorizeBackgrounds,
)

fun SettingsKey<*>.isSafeToReport(): Boolean = true
