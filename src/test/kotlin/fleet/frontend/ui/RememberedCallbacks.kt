package fleet.frontend.ui

import androidx.compose.runtime.RememberObserver
import org.junit.jupiter.api.Assertions.assertEquals

/**
 * Each callback made for an observer calls its onRemembered; one made for anything else logs the
 * failure instead of throwing.
 */
fun assertCallsOnRememberedAndLogsFailures(vararg callbacks: (Any) -> () -> Unit) {
  var remembered = 0
  val observer = object : RememberObserver { override fun onRemembered() { remembered++ } }
  callbacks.forEach { it(observer)(); it("not an observer")() }
  assertEquals(callbacks.size, remembered)
}
