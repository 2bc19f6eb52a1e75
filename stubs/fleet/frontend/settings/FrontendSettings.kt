// Stand-in for the host's frontend settings query: the Local value, else the default.
package fleet.frontend.settings

import fleet.common.settings.SettingsFileLocation
import fleet.common.settings.SettingsKey
import fleet.common.settings.querySettingsInLocation

fun <T> queryFrontendSettings(key: SettingsKey<T>): T = querySettingsInLocation(SettingsFileLocation.Local, key)
