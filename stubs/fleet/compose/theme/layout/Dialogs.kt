// Stand-in for the host's dialog layout.
package fleet.compose.theme.layout

import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

val DefaultDialogBottomPadding: Dp = 8.dp

fun Modifier.topDialog(width: Dp, bottomPadding: Dp): Modifier = this

data class ProposedSize(val height: Dp?)

/** A resizable part: shows its proposed height; `resize` hands a new height to onResize. */
fun noria.NoriaContext.Resizer(proposedSize: (noria.ClosureContext) -> ProposedSize, onResize: (com.jetbrains.rhizomedb.ChangeScope, ProposedSize) -> Unit) {
  val node = child("Resizer", "${proposedSize(noria.ClosureContext).height?.value}")
  node.onInput = { height -> fleet.kernel.change { onResize(this, ProposedSize(Dp(height.toFloat()))) } }
}
