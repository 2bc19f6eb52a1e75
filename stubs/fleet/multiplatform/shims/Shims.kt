// Stand-in for the host's multiplatform shims: the I/O dispatcher is a marker and blocks run at once.
package fleet.multiplatform.shims

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.CoroutineContext

val Dispatchers.multiplatformIO: CoroutineDispatcher get() = IO

/**
 * The context is ignored and the block runs in place on the caller's thread, unlike
 * kotlinx.coroutines' runInterruptible, which runs it in the given context and interrupts it on
 * cancellation.
 */
suspend fun <T> runInterruptible(context: CoroutineContext, block: () -> T): T = block()

class AtomicRef<T>(@Volatile private var value: T) {
  fun get(): T = value

  fun set(value: T) { this.value = value }
}
