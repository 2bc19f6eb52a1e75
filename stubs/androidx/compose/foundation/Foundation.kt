// Stand-in for the host's compose click modifier.
package androidx.compose.foundation

import androidx.compose.ui.ClickElement
import androidx.compose.ui.Modifier

fun Modifier.onClick(onClick: () -> Unit): Modifier = then(ClickElement(onClick))
