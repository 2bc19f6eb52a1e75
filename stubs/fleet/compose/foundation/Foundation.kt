// Stand-in for the host's focus helpers.
package fleet.compose.foundation

import androidx.compose.ui.Modifier
import noria.NoriaContext

/** A focus target that holds no content; focusing it runs onFocus. */
class PlaceholderFocusTarget(val onFocus: () -> Unit) : Modifier.Element {
  override fun applyTo(context: NoriaContext) { context.node.attrs["focus"] = "placeholder" }
}

fun Modifier.placeholderFocusTarget(onFocus: () -> Unit): Modifier = then(PlaceholderFocusTarget(onFocus))

fun Modifier.nonFocusable(): Modifier = this

/** Groups the node's focus bindings under the id; the stand-in binds no keys. */
fun Modifier.focusBindingGroup(id: Any): Modifier = this

@JvmName("focusBindingGroupOf")
fun focusBindingGroup(modifier: Modifier, id: Any): Modifier = modifier
