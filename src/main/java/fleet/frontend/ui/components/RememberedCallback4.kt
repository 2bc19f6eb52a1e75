/*
 * Same pattern as the other RememberedCallback classes: onRemembered on the cast observer, with
 * every Throwable caught and logged, never rethrown.
 */
package fleet.frontend.ui.components

import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.RuntimeLogger

class RememberedCallback4(private val observer: Any?): () -> Unit {
  override fun invoke() {
    try {
      (observer as RememberObserver).onRemembered()
    }
    catch(ex: Throwable) {
      RuntimeLogger.logger.error(throwable = ex, message = "Failed to call onRemembered on $observer")
    }
  }
}
