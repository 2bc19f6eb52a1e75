// Stand-in for the host's dialog layout.
package fleet.compose.theme.layout

import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

val DefaultDialogBottomPadding: Dp = 8.dp

fun Modifier.topDialog(width: Dp, bottomPadding: Dp): Modifier = this
