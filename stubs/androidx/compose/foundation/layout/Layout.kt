// Stand-in for the host's compose layout widgets: each draws a node of its kind; sizes and paddings change nothing.
package androidx.compose.foundation.layout

import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import noria.NoriaContext

typealias BoxScope = NoriaContext
typealias RowScope = NoriaContext
typealias ColumnScope = NoriaContext

fun NoriaContext.Box(modifier: Modifier = Modifier, contentAlignment: Alignment? = null, propagateMinConstraints: Boolean = false, content: BoxScope.() -> Unit = {}) {
  child("Box", modifier = modifier, content = content)
}

fun NoriaContext.Row(modifier: Modifier = Modifier, horizontalArrangement: Arrangement? = null, verticalAlignment: Alignment? = null, content: RowScope.() -> Unit) {
  child("Row", modifier = modifier, content = content)
}

fun NoriaContext.Column(modifier: Modifier = Modifier, verticalArrangement: Arrangement? = null, horizontalAlignment: Alignment? = null, content: ColumnScope.() -> Unit) {
  child("Column", modifier = modifier, content = content)
}

/**
 * Draws no node at all, whereas Compose's Spacer takes up the space its modifier sizes.
 */
fun NoriaContext.Spacer(modifier: Modifier = Modifier) {}

class Arrangement private constructor() {
  companion object {
    val SpaceEvenly = Arrangement()

    /**
     * Ignores the space; in Compose this arrangement puts that gap between children.
     */
    fun spacedBy(space: Dp): Arrangement = Arrangement()
  }
}

class PaddingValues(horizontal: Dp = Dp(0f), vertical: Dp = Dp(0f))

private val zero = Dp(0f)

fun Modifier.padding(horizontal: Dp = zero, vertical: Dp = zero): Modifier = this
fun Modifier.padding(start: Dp = zero, top: Dp = zero, end: Dp = zero, bottom: Dp = zero): Modifier = this
fun Modifier.padding(all: Dp): Modifier = this
fun Modifier.width(width: Dp): Modifier = this
fun Modifier.widthIn(min: Dp = zero, max: Dp = zero): Modifier = this
fun Modifier.height(height: Dp): Modifier = this
fun Modifier.heightIn(min: Dp = zero, max: Dp = zero): Modifier = this
fun Modifier.size(size: Dp): Modifier = this
fun Modifier.fillMaxWidth(): Modifier = this
fun Modifier.fillMaxHeight(): Modifier = this
