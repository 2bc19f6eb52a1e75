// Stand-in for the host's compose runtime: states, the remember observer and the runtime's logger.
package androidx.compose.runtime

import fleet.util.logging.KLogger
import kotlin.reflect.KProperty

@Target(AnnotationTarget.FUNCTION, AnnotationTarget.TYPE, AnnotationTarget.PROPERTY_GETTER)
annotation class Composable

interface RememberObserver {
  fun onRemembered()
}

object RuntimeLogger {
  val logger = KLogger("compose.runtime")
}

interface State<out T> {
  val value: T

  fun read(): T = value
}

class MutableState<T>(override var value: T) : State<T>

/**
 * Gives a plain holder; Compose's version gives snapshot state whose writes recompose its readers.
 */
fun <T> mutableStateOf(value: T): MutableState<T> = MutableState(value)

operator fun <T> State<T>.getValue(thisObj: Any?, property: KProperty<*>): T = value
