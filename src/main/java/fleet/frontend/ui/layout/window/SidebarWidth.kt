/*
 * Returns a fixed width of 260 dp on every call.
 */
package fleet.frontend.ui.layout.window

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

internal object SidebarWidth: () -> Dp {
  override fun invoke(): Dp {
    return 260.dp
  }
}
