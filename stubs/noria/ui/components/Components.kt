// Stand-in for the host's noria components: popups and the keymap's shortcuts.
package noria.ui.components

import androidx.compose.ui.Modifier
import noria.NoriaContext
import noria.model.PopupFocusPolicy
import noria.model.Trigger

enum class PopupConstraints { Host }

class PopupExclusivityGroupId(val name: String)

/** The host's keymap: a shortcut's name for each bound trigger. */
object Keymap {
  val bindings = mutableMapOf<Trigger, String>()
}

fun NoriaContext.triggerToShortcut(trigger: Trigger): String? = Keymap.bindings[trigger]

private class PopupElement(val focusPolicy: PopupFocusPolicy, val content: NoriaContext.() -> Unit) : Modifier.Element {
  override fun applyTo(context: NoriaContext) {
    context.child("Popup", modifier = Modifier, content = content).attrs["focus"] = focusPolicy.name
  }
}

/** Draws the popup's content beside its anchor. */
fun Modifier.popup(constraints: PopupConstraints = PopupConstraints.Host, popupFocusPolicy: PopupFocusPolicy = PopupFocusPolicy.Focusable, content: NoriaContext.() -> Unit): Modifier =
  then(PopupElement(popupFocusPolicy, content))

/** Keeps mouse events from passing through the popup. */
fun mouseBlocker(modifier: Modifier): Modifier = modifier

typealias FocusTargetScope = NoriaContext

data class TextInputState(val content: CharSequence)

class TextInputModel(val state: androidx.compose.runtime.MutableState<TextInputState>)

/** A text input: `type` sets its content. */
fun NoriaContext.TextInput(model: TextInputModel) {
  child("TextInput", model.state.value.content.toString()).onInput = { model.state.value = TextInputState(it) }
}
