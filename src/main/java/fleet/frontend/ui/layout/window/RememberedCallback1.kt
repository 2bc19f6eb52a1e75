/*
 * Calls onRemembered on the target cast to RememberObserver; a failed cast or any throwable from
 * the call is logged, not rethrown.
 */
package fleet.frontend.ui.layout.window

import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.RuntimeLogger

class RememberedCallback1(private val target: Any) : () -> Unit {
  override fun invoke() {
    try {
      (target as RememberObserver).onRemembered()
    } catch (throwable: Throwable) {
      RuntimeLogger.logger.error(throwable, "Failed to call onRemembered on ${target}")
    }
  }
}
