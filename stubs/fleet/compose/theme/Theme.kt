// Stand-in for the host's theme: keys that read as plain colours, analytics metadata and popup decoration.
package fleet.compose.theme

import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import noria.NoriaContext
import noria.model.Trigger

class ThemeKey<T>(val name: String, val default: T) {
  override fun toString(): String = name
}

object Theme {
  operator fun <T> get(key: ThemeKey<T>): T = key.default
}

val NoriaContext.theme: Theme @JvmName("themeOf") get() = Theme

fun NoriaContext.getTheme(): Theme = Theme

enum class PopupShadowSize { Medium }

object Analytics {
  enum class ComponentType { Button }
  data class Metadata(val type: ComponentType, val trigger: Trigger)
}

fun popupModifier(background: ThemeKey<Color>, border: ThemeKey<Color>? = null, shadowSize: PopupShadowSize? = null): Modifier = Modifier

/** A value the theme provides to what it draws. */
class ThemeLocal<T>(val current: T)

val LocalContentColor = ThemeLocal(Color.White)

val LocalTheme = ThemeLocal(Theme)

/** Where the pointer and focus are on a control; the stand-in has no pointer. */
sealed class InteractionState(val isFocused: Boolean) {
  object None : InteractionState(false)
  object Hovered : InteractionState(false)
  object Pressed : InteractionState(false)
}

fun androidx.compose.foundation.interaction.MutableInteractionSource.collectInteractionStateAsState(context: NoriaContext, enabled: Boolean): androidx.compose.runtime.State<InteractionState> =
  androidx.compose.runtime.mutableStateOf(InteractionState.None)
