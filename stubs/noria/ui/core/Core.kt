// Stand-in for the host's noria core: action context collectors and event initiators.
package noria.ui.core

import androidx.compose.ui.Modifier
import noria.NoriaContext
import noria.model.ActionContext

/** Collects the action context of the node it is attached to. */
class ActionContextCollector {
  var context: ActionContext = ActionContext()

  fun collectActionContext(): ActionContext = context
}

private class CollectorElement(val collector: ActionContextCollector) : Modifier.Element {
  override fun applyTo(context: NoriaContext) { collector.context = context.actionContext }
}

fun Modifier.actionContextCollector(collector: ActionContextCollector): Modifier = then(CollectorElement(collector))

/** Where an action came from. */
enum class Initiator { MouseEvent, Keyboard, AppMenu }

/** A re-render boundary: runs at once. */
fun <T> NoriaContext.boundary(f: NoriaContext.() -> T): T = f()

/** Actions that the node offers while it has focus; the node lists their names. */
fun Modifier.contextActions(vararg actions: noria.model.Action): Modifier = then(object : Modifier.Element {
  override fun applyTo(context: NoriaContext) { context.node.attrs["actions"] = actions.joinToString(",") { it.presentation.name.replace(' ', '-') } }
})

/** A node that can hold the focus, with the action context there. */
class FocusNode(val context: ActionContext)

fun FocusNode?.actionContext(): ActionContext = this?.context ?: ActionContext()

class TestDataKey<T>(val name: String)

/** A group of test data keys under one prefix. */
open class TestDataKeys(val prefix: String) {
  fun <T> key(name: String): TestDataKey<T> = TestDataKey("$prefix.$name")
}
