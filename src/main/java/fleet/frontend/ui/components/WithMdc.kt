/*
 * Temporarily replaces the global logging context map while code runs, and restores the previous
 * value in a finally block, so it is put back even when the code throws. withMdc installs this
 * swap on lambda execution and destruction, on callbacks and on the wrapped body, so logging from
 * that content sees the given map. withMDC does the same for one plain block.
 */
package fleet.frontend.ui.components

import androidx.compose.runtime.Composable

import fleet.util.logging.KLoggers

import noria.CallbackInterceptor
import noria.LambdaInterceptor
import noria.NoriaContext
import noria.withCallbackInterceptor
import noria.withLambdaInterceptor
import noria.wrap

@Composable
fun NoriaContext.withMdc(mdcContextMap: Map<String, String>, body: NoriaContext.() -> Unit) {
  // Both execute and destroy save the current map and restore it afterwards, so nested calls put
  // back whatever an outer scope had set.
  withLambdaInterceptor(object : LambdaInterceptor {
    override fun <T> execute(id: Int, invalidate: (Any?) -> Unit, block: () -> T): T {
      val old = KLoggers.loggingContext
      try {
        KLoggers.loggingContext = mdcContextMap
        return block()
      }
      finally {
        KLoggers.loggingContext = old
      }
    }

    override fun destroy(id: Int, f: () -> Unit) {
      val old = KLoggers.loggingContext
      try {
        KLoggers.loggingContext = mdcContextMap
        return f()
      }
      finally {
        KLoggers.loggingContext = old
      }
    }
  }) {
    // Installed inside the lambda interceptor's scope, so callbacks get the same map.
    withCallbackInterceptor(object : CallbackInterceptor {
      override fun <T> execute(f: () -> T): T {
        val old = KLoggers.loggingContext
        try {
          KLoggers.loggingContext = mdcContextMap
          return f()
        }
        finally {
          KLoggers.loggingContext = old
        }
      }
    }) {
      // The body itself also runs under the map through wrap's execute hook.
      wrap(block = body, execute = { body ->
        val old = KLoggers.loggingContext
        try {
          KLoggers.loggingContext = mdcContextMap
          return@wrap body()
        }
        finally {
          KLoggers.loggingContext = old
        }
      })
    }
  }
}

/**
 * A null context is assigned as given, clearing the map while f runs. Being inline lets f return
 * from the caller, and the finally block still restores the old value.
 */
inline fun <T> withMDC(context: Map<String, String>?, f: () -> T): T {
  val oldContext = KLoggers.loggingContext
  try {
    KLoggers.loggingContext = context
    return f()
  }
  finally {
    KLoggers.loggingContext = oldContext
  }
}
