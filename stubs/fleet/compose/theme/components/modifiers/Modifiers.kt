// Stand-in for the host's tooltip modifier: the node keeps the tooltip's text.
package fleet.compose.theme.components.modifiers

import androidx.compose.ui.Modifier
import noria.NoriaContext

private class TooltipElement(val text: String) : Modifier.Element {
  override fun applyTo(context: NoriaContext) { context.node.attrs["tooltip"] = "\"$text\"" }
}

fun Modifier.tooltip(text: String): Modifier = then(TooltipElement(text))
