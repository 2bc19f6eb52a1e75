/*
 * Two test helpers. One checks remember-callback factories against a RememberObserver and against
 * a plain value. The other captures what a Host prints to the console while it runs commands.
 */
package fleet.frontend.ui

import androidx.compose.runtime.RememberObserver
import host.Host
import org.junit.jupiter.api.Assertions.assertEquals
import java.io.ByteArrayOutputStream
import java.io.PrintStream

/**
 * Each callback made for an observer calls its onRemembered; one made for anything else logs the
 * failure instead of throwing.
 */
fun assertCallsOnRememberedAndLogsFailures(vararg callbacks: (Any) -> () -> Unit) {
  var remembered = 0
  val observer = object : RememberObserver { override fun onRemembered() { remembered++ } }
  // Each factory is called twice: with the observer, which must raise the count, and with a
  // string, whose call must not throw.
  callbacks.forEach { it(observer)(); it("not an observer")() }
  assertEquals(callbacks.size, remembered)
}

/** What the host prints while the commands run. */
fun Host.out(vararg commands: String): String {
  val out = ByteArrayOutputStream()
  val old = System.out
  System.setOut(PrintStream(out, true))
  // System.out is restored in finally, so a command that fails does not leave later output
  // redirected.
  try { commands.forEach { run(it) } } finally { System.setOut(old) }
  return out.toString()
}
