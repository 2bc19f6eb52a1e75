// Stand-in for the host's dock paths: the app's folders, carried in the coroutine context.
package fleet.dock.api

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class DockPaths(private val paths: Map<String, String>) : AbstractCoroutineContextElement(Key) {
  companion object Key : CoroutineContext.Key<DockPaths> {
    suspend fun fromContext(): DockPaths = kotlin.coroutines.coroutineContext[Key] ?: DockPaths(emptyMap())
  }

  fun getPath(key: String): String? = paths[key]
}

data class ThemeId(val id: String)

/** The scope in which the frontend talks to ships. */
object ShipScope {
  suspend fun fromContext(): ShipScope = this
}
