// Stand-in for the host's noria components: popups and the keymap's shortcuts.
package noria.ui.components

import androidx.compose.ui.Modifier
import noria.CallbackInterceptor
import noria.NoriaContext
import noria.withCallbackInterceptor
import noria.model.PopupFocusPolicy
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.GhostButton
import fleet.compose.theme.components.UiText
import noria.model.components.TextInputData
import noria.model.Trigger

enum class PopupConstraints { Host }

class PopupExclusivityGroupId(val name: String)

/** The host's keymap: the input bound to each trigger. */
object Keymap {
  val bindings = mutableMapOf<Trigger, noria.ui.events.Input>()
}

fun NoriaContext.triggerToShortcut(trigger: Trigger): noria.ui.events.Input? = Keymap.bindings[trigger]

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

class TextInputModel(val state: androidx.compose.runtime.MutableState<TextInputData>)

fun textInputModel(state: androidx.compose.runtime.MutableState<TextInputData>): TextInputModel = TextInputModel(state)

fun createTextInputData(content: String = ""): TextInputData = TextInputData(content, androidx.compose.ui.text.TextRange(content.length, content.length), null)

class TextInputStyle

fun NoriaContext.largeTextInputStyle(): TextInputStyle = TextInputStyle()

/** A text input: `type` sets its content. */
fun NoriaContext.TextInput(input: TextInputModel, modifier: Modifier = Modifier, placeholder: String? = null, style: TextInputStyle? = null) {
  child("TextInput", input.state.value.content.toString(), modifier).onInput = { input.state.value = createTextInputData(it) }
}

fun NoriaContext.Link(text: String, modifier: Modifier = Modifier, onClick: () -> Unit) {
  child("Link", text, modifier.then(androidx.compose.ui.ClickElement(onClick)))
}

/** A link whose handler gets the event's scope: this node's action context, from a mouse event. */
fun NoriaContext.Link(text: String, handler: noria.ui.events.HandlerScope.() -> Unit) {
  val context = actionContext
  Link(text, Modifier) {
    noria.ui.events.HandlerScope(noria.ui.core.ActionContextCollector().also { it.context = context }, noria.ui.core.Initiator.MouseEvent).handler()
  }
}

enum class AlertDialogActionType { Confirm, Cancel }

sealed class AlertDialogAction(val type: AlertDialogActionType, val buttonLabel: String) {
  class Cancel(buttonLabel: String) : AlertDialogAction(AlertDialogActionType.Cancel, buttonLabel)
  class Confirm(buttonLabel: String, val isDangerous: Boolean = false) : AlertDialogAction(AlertDialogActionType.Confirm, buttonLabel)
}

/** An alert: its title, its message and a button for each action, which runs onAction with it. */
fun NoriaContext.alertDialog(title: String, message: String, details: String?, onAction: (AlertDialogAction) -> Unit, vararg actions: AlertDialogAction) {
  child("Alert", title) {
    UiText(message)
    actions.forEach { action -> Button(action.buttonLabel) { onAction(action) } }
  }
}

/** A button with an icon that toggles its popup, which draws the content while it is shown and closes once a handler of the content ran. */
fun NoriaContext.iconPopupButton(icon: fleet.compose.theme.ThemeKey<String>, style: fleet.compose.theme.components.ButtonStyle, popupState: androidx.compose.runtime.MutableState<Boolean>, popupContent: NoriaContext.() -> Unit) {
  GhostButton(icon) { popupState.value = !popupState.value }
  val closing = object : CallbackInterceptor {
    override fun <T> execute(f: () -> T): T = f().also { popupState.value = false }
  }
  if (popupState.value) child("Popup") { withCallbackInterceptor(closing) { popupContent() } }
}
