// Stand-in for the host's settings: an in-memory map per location, with each key's default.
package fleet.common.settings

class SettingsKey<T>(val name: String, val default: T)

sealed class SettingsFileLocation {
  object Local : SettingsFileLocation()
}

object Settings {
  val values = mutableMapOf<SettingsFileLocation, MutableMap<SettingsKey<*>, Any?>>()
}

@Suppress("UNCHECKED_CAST")
fun <T> querySettingsInLocation(location: SettingsFileLocation, key: SettingsKey<T>): T =
  Settings.values[location]?.let { if (it.containsKey(key)) it[key] as T else null } ?: key.default

fun <T> changeInLocation(key: SettingsKey<T>, location: SettingsFileLocation, value: T) {
  Settings.values.getOrPut(location) { mutableMapOf() }[key] = value
}
