// Stand-in for the host's frontend settings: the known keys, and the query of the Local value, else the default.
package fleet.frontend.settings

import fleet.common.settings.SettingsFileLocation
import fleet.common.settings.SettingsKey
import fleet.common.settings.querySettingsInLocation
import fleet.common.smartMode.smartModeSetting
import fleet.frontend.FleetFrontendSettingsKeys

fun <T> queryFrontendSettings(key: SettingsKey<T>): T = querySettingsInLocation(SettingsFileLocation.Local, key)

/** Every settings key the host knows. */
fun allSettings(): List<SettingsKey<*>> = listOf(smartModeSetting, FleetFrontendSettingsKeys.distractionFreeMode)

fun SettingsKey<*>.isSafeToReport(): Boolean = true
