// Stand-in for the host's kotlinx.coroutines: plain and synchronous, a block runs at once on the calling thread.
package kotlinx.coroutines

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.startCoroutine

interface CoroutineScope {
  val coroutineContext: CoroutineContext
}

fun CoroutineScope(context: CoroutineContext): CoroutineScope = object : CoroutineScope {
  override val coroutineContext: CoroutineContext = context
}

class Job

/** A marker: nothing is dispatched anywhere. */
class CoroutineDispatcher(val name: String) : AbstractCoroutineContextElement(Key) {
  companion object Key : CoroutineContext.Key<CoroutineDispatcher>
}

object Dispatchers {
  val Default = CoroutineDispatcher("Default")
  val IO = CoroutineDispatcher("IO")
}

/** Runs a suspending block to its end on this thread; none of the stand-ins ever suspends. */
fun <T> runNow(context: CoroutineContext = EmptyCoroutineContext, block: suspend () -> T): T {
  var result: Result<T>? = null
  block.startCoroutine(Continuation(context) { result = it })
  return checkNotNull(result) { "the block suspended" }.getOrThrow()
}

/**
 * Runs the block to its end before returning, unlike kotlinx.coroutines' launch, which returns a
 * live Job at once.
 */
fun CoroutineScope.launch(context: CoroutineContext = EmptyCoroutineContext, block: suspend CoroutineScope.() -> Unit): Job {
  val scope = CoroutineScope(coroutineContext + context)
  runNow(scope.coroutineContext) { scope.block() }
  return Job()
}

suspend fun <T> withContext(context: CoroutineContext, block: suspend CoroutineScope.() -> T): T =
  CoroutineScope(kotlin.coroutines.coroutineContext + context).block()

/**
 * Blocks the thread; the library's delay suspends.
 */
suspend fun delay(timeMillis: Long) = Thread.sleep(timeMillis)
