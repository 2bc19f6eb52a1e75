// Stand-in for the host's catching: a block's failure as a Result.
package fleet.util.async

import kotlinx.coroutines.CoroutineScope

suspend fun <T> catching(block: suspend CoroutineScope.() -> T): Result<T> =
  try { Result.success(CoroutineScope(kotlin.coroutines.coroutineContext).block()) } catch (e: Exception) { Result.failure(e) }
