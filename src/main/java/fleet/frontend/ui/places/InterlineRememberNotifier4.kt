/*
 * Callback that, when invoked, notifies the wrapped observer via onRemembered without letting any
 * error escape.
 */
package fleet.frontend.ui.places

import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.RuntimeLogger

class InterlineRememberNotifier4(
    private val observer: Any
): () -> Unit {
  private fun callOnRemembered() {
    // If the observer is not a RememberObserver, the cast failure is caught and logged like any
    // other throwable.
    try {
      (observer as RememberObserver).onRemembered()
    }
    catch (throwable: Throwable) {
      RuntimeLogger.logger.error(throwable, "Failed to call onRemembered on $observer")
    }
  }

  override fun invoke() {
    callOnRemembered()
  }

}
