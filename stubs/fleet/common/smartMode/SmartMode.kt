// Stand-in for the host's smart mode: its state is a Local setting of the host.
package fleet.common.smartMode

import fleet.common.settings.SettingsKey
import fleet.frontend.settings.queryFrontendSettings

enum class SmartModeState { OFF, STARTING, ON }

val smartModeSetting = SettingsKey("smartMode", SmartModeState.OFF)

fun smartModeState(): SmartModeState = queryFrontendSettings(smartModeSetting)

fun canSmartModeBeTurnedOn(state: SmartModeState): Boolean = state != SmartModeState.ON
