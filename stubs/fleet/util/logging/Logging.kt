// Stand-in for the host's logging: messages go to standard error with the logging context.
package fleet.util.logging

class KLogger(val name: String) {
  val isErrorEnabled: Boolean get() = true

  private fun log(level: String, throwable: Throwable?, message: String) =
    System.err.println("$level [$name] $message${KLoggers.loggingContext?.let { " $it" } ?: ""}${throwable?.let { ": $it" } ?: ""}")

  fun error(throwable: Throwable? = null, message: String = "") = log("ERROR", throwable, message)

  fun error(throwable: Throwable?, message: () -> String) = log("ERROR", throwable, message())

  fun warn(throwable: Throwable?, message: String) = log("WARN", throwable, message)
}

inline fun <reified T> logger(): KLogger = KLogger(T::class.qualifiedName ?: "?")

object KLoggers {
  /** The logging context (MDC) of this thread. */
  private val context = ThreadLocal<Map<String, String>?>()
  var loggingContext: Map<String, String>?
    get() = context.get()
    set(value) = context.set(value)
}
