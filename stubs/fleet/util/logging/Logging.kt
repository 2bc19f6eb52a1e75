// Stand-in for the host's logging: messages go to standard error with the logging context.
package fleet.util.logging

class KLogger(val name: String) {
  fun error(throwable: Throwable? = null, message: String) =
    System.err.println("ERROR [$name] $message${KLoggers.loggingContext?.let { " $it" } ?: ""}${throwable?.let { ": $it" } ?: ""}")
}

object KLoggers {
  /** The logging context (MDC) of this thread. */
  private val context = ThreadLocal<Map<String, String>?>()
  var loggingContext: Map<String, String>?
    get() = context.get()
    set(value) = context.set(value)
}
