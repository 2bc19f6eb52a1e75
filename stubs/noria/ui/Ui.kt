// Stand-in for the host's modifier scope: the block runs at once.
package noria.ui

import androidx.compose.ui.Modifier
import noria.NoriaContext

fun NoriaContext.withModifier(modifier: Modifier, block: NoriaContext.() -> Unit) = block()
