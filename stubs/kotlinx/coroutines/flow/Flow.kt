// Stand-in for the host's kotlinx.coroutines flows: a cold sequence collected on the spot.
package kotlinx.coroutines.flow

fun interface FlowCollector<in T> {
  suspend fun emit(value: T)
}

fun interface Flow<out T> {
  suspend fun collect(collector: FlowCollector<T>)
}

fun <T> flow(block: suspend FlowCollector<T>.() -> Unit): Flow<T> = Flow { it.block() }

fun <T> emptyFlow(): Flow<T> = Flow { }

fun <T, R> Flow<T>.map(transform: suspend (T) -> R): Flow<R> = Flow { out -> collect { out.emit(transform(it)) } }

suspend fun <T> Flow<T>.toList(): List<T> = mutableListOf<T>().also { list -> collect { list.add(it) } }

/** Holds a value. */
class MutableStateFlow<T>(var value: T) : Flow<T> {
  /**
   * Emits the current value once and returns; a real StateFlow's collect never completes.
   */
  override suspend fun collect(collector: FlowCollector<T>) = collector.emit(value)

  fun update(function: (T) -> T) { value = function(value) }
}

fun <T> flowOf(vararg values: T): Flow<T> = Flow { out -> values.forEach { out.emit(it) } }
