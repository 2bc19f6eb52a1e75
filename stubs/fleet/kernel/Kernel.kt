// Stand-in for the host's kernel: changes apply at once, sagas run at once.
package fleet.kernel

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Entity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

fun <T> change(f: ChangeScope.() -> T): T = ChangeScope().f()

/** Runs the saga at once in the scope. */
fun saga(scope: CoroutineScope, entities: Array<out Entity> = emptyArray(), saga: suspend CoroutineScope.() -> Any?) {
  scope.launch { saga() }
}

suspend fun <T> withEntities(vararg entities: Entity, block: suspend () -> T): T = block()

inline fun <reified E : Entity> byUidOrNull(uid: String): E? =
  com.jetbrains.rhizomedb.entities(com.jetbrains.rhizomedb.uidAttr, uid).filterIsInstance<E>().firstOrNull()

/** Waits until the value is there; the stand-in's values are there at once, or never. */
suspend fun <T : Any> waitForNotNull(f: () -> T?): T = checkNotNull(f()) { "the value never came" }
