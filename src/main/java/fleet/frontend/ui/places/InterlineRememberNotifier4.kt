package fleet.frontend.ui.places

import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.RuntimeLogger

class InterlineRememberNotifier4(
    private val it: Any
): Function0 <Unit> {
  private fun callOnRemembered() {
    // Errors from the cast or from onRemembered are logged and swallowed, never rethrown.
    try {
      (it as RememberObserver).onRemembered()
    }
    catch (throwable: Throwable) {
      RuntimeLogger.logger.error(throwable, "Failed to call onRemembered on $it")
    }
  }

  override fun invoke(): Unit {
    callOnRemembered()
  }

}
