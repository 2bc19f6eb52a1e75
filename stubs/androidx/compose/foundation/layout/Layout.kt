// Stand-in for the host's compose layout widgets: each draws a node of its kind.
package androidx.compose.foundation.layout

import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import noria.NoriaContext

typealias BoxScope = NoriaContext

fun NoriaContext.Box(modifier: Modifier = Modifier, content: BoxScope.() -> Unit = {}) {
  child("Box", modifier = modifier, content = content)
}

fun Modifier.padding(horizontal: Dp = Dp(0f), vertical: Dp = Dp(0f)): Modifier = this
