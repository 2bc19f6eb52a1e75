package fleet.frontend.ui.workspaces

import fleet.dock.api.ShipScope
import fleet.dock.connectors.ShipAvailability
import fleet.dock.connectors.WelcomeScreenParams
import fleet.dock.connectors.getDefaultShipDescriptor
import fleet.dock.connectors.supervisorShip
import fleet.util.serialization.defaultJson

import kotlinx.coroutines.CoroutineScope

import noria.windowManagement.api.WindowManager
import noria.windowManagement.extensions.openUrl

// The ship descriptor is taken from the saga's own coroutine context.
private suspend fun CoroutineScope.performAvailabilityAction(action: ShipAvailability.Action, windowManager: WindowManager): Any? =
  when (action) {
    is ShipAvailability.Action.Link -> windowManager.openUrl(action.url)
    is ShipAvailability.Action.ShowWelcomeScreen -> ShipScope.fromContext().supervisorShip(getDefaultShipDescriptor(coroutineContext)).showWelcomeScreen(mapOf(
      "config" to defaultJson.encodeToString(WelcomeScreenParams.serializer(), action.params),
    ))
    is ShipAvailability.Action.SupervisorCommand -> ShipScope.fromContext().supervisorShip(getDefaultShipDescriptor(coroutineContext)).perform(action.command, action.args)
  }
