/*
 * Calls onRemembered on the stored observer and logs any Throwable instead of rethrowing it.
 */
package fleet.frontend.ui.themeSelection

import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.RuntimeLogger

class RememberedNotifier3(private val observer: Any) : () -> Unit {
    override fun invoke() {
        try {
            (observer as RememberObserver).onRemembered()
        } catch (throwable: Throwable) {
            // A ClassCastException from a non-RememberObserver is also logged here.
            RuntimeLogger.logger.error(throwable, "Failed to call onRemembered on $observer")
        }
    }
}
