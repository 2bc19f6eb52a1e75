// Stand-in for the host's ships: a remote workspace's availability and the supervisor, which only says what it was asked.
package fleet.dock.connectors

import fleet.dock.api.ShipScope
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonOf
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/** Whether a remote workspace can be used, and what can be done about it. */
class ShipAvailability(val status: String, val actions: List<Action>) {
  sealed class Action(val label: String) {
    class Link(label: String, val url: String) : Action(label)
    class ShowWelcomeScreen(label: String, val params: WelcomeScreenParams) : Action(label)
    class SupervisorCommand(label: String, val command: String, val args: List<String>) : Action(label)
  }
}

data class WelcomeScreenParams(val workspaceName: String, val reason: String) {
  companion object {
    fun serializer(): KSerializer<WelcomeScreenParams> =
      KSerializer("WelcomeScreenParams") { JsonObject(mapOf("workspaceName" to jsonOf(it.workspaceName), "reason" to jsonOf(it.reason))) }
  }
}

/** Which ship a scope talks to, carried in the coroutine context. */
class ShipDescriptor(val id: String) : AbstractCoroutineContextElement(Key) {
  companion object Key : CoroutineContext.Key<ShipDescriptor>
}

fun getDefaultShipDescriptor(context: CoroutineContext): ShipDescriptor = context[ShipDescriptor] ?: ShipDescriptor("default")

/** The supervisor of a ship: what it is asked is printed. */
class SupervisorShip(val descriptor: ShipDescriptor) {
  fun showWelcomeScreen(params: Map<String, String>) = println("host: supervisor ${descriptor.id} showWelcomeScreen $params")

  fun perform(command: String, args: List<String>) = println("host: supervisor ${descriptor.id} perform $command ${args.joinToString(" ")}")
}

fun ShipScope.supervisorShip(descriptor: ShipDescriptor): SupervisorShip = SupervisorShip(descriptor)
