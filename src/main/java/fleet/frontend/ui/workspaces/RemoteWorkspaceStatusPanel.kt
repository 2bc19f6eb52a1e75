/*
 * Renders a remote workspace's availability status and one button for each availability action.
 * Clicking a button launches a saga that dispatches the action by kind. A link is opened through
 * the window manager. The other two kinds go to the supervisor ship for the default ship
 * descriptor: one shows that ship's welcome screen, with its params JSON-encoded under the
 * "config" key, and the other performs a command with its arguments.
 */
package fleet.frontend.ui.workspaces

import fleet.dock.api.ShipScope
import fleet.dock.connectors.ShipAvailability
import fleet.dock.connectors.WelcomeScreenParams
import fleet.dock.connectors.getDefaultShipDescriptor
import fleet.dock.connectors.supervisorShip
import fleet.util.serialization.defaultJson

import kotlinx.coroutines.CoroutineScope

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.UiText
import fleet.frontend.localPluginScope
import noria.NoriaContext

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

/**
 * A remote workspace's availability: its status and a button for each of its actions, which runs
 * the action in a saga.
 */
@Composable
fun NoriaContext.RemoteWorkspaceStatusPanel(availability: ShipAvailability, windowManager: WindowManager) {
  // Read during composition so that each click handler captures the plugin scope, in which the
  // saga is launched.
  val pluginScope = localPluginScope.current
  Column {
    UiText(availability.status)
    // One button is emitted per action, in list order; an empty action list leaves only the status
    // text.
    availability.actions.forEach { action ->
      Button(action.label) { pluginScope.saga { performAvailabilityAction(action, windowManager) } }
    }
  }
}
