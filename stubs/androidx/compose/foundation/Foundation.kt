// Stand-in for the host's compose click modifier.
package androidx.compose.foundation

import androidx.compose.ui.ClickElement
import androidx.compose.ui.Modifier

fun Modifier.onClick(onClick: () -> Unit): Modifier = then(ClickElement(onClick))

/** The node keeps its background colour, which tells it from its siblings. */
fun Modifier.background(color: androidx.compose.ui.graphics.Color, shape: androidx.compose.foundation.shape.RoundedCornerShape? = null): Modifier = then(object : Modifier.Element {
  override fun applyTo(context: noria.NoriaContext) { context.node.attrs["background"] = color.toString() }
})

/**
 * Adds nothing here, unlike Compose, where it draws a border of this width, colour and shape.
 */
fun Modifier.border(width: androidx.compose.ui.unit.Dp, color: androidx.compose.ui.graphics.Color, shape: androidx.compose.foundation.shape.RoundedCornerShape): Modifier = this

fun Modifier.focusable(interactionSource: androidx.compose.foundation.interaction.MutableInteractionSource): Modifier = this

fun Modifier.clickable(interactionSource: androidx.compose.foundation.interaction.MutableInteractionSource, onClick: () -> Unit): Modifier = onClick(onClick)
