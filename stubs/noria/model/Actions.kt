// Stand-in for the host's action model: ids, triggers, data keys, contexts, actions and their presenters.
package noria.model

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.coroutines.EmptyCoroutineContext

interface Trigger

data class ActionId(val id: String) : Trigger {
  override fun toString(): String = id
}

data class DataKey<T>(val name: String) {
  override fun toString(): String = name
}

/** An immutable map of data keys to values. */
class ActionContext(private val values: Map<DataKey<*>, Any?> = emptyMap()) {
  @Suppress("UNCHECKED_CAST")
  operator fun <T> get(key: DataKey<T>): T? = values[key] as T?

  fun <T> put(key: DataKey<T>, value: T, priority: Int = 0): ActionContext = ActionContext(values + (key to value))

  fun has(key: DataKey<*>): Boolean = values[key] != null
}

object CommonDataKeys {
  val invokedFromMenu = DataKey<Unit>("invokedFromMenu")
  val initiator = DataKey<noria.ui.core.Initiator>("initiator")
}

enum class CommonTrigger : Trigger {
  ShowContextMenu, QuickFixes, Rename, ExtractVariable, ExtractFunction, Inline, FindUsages, GoToDefinition,
  GoToTypeDefinition, GoToImplementations, GoToSuper, ShowGotoFileSymbols, ReformatCode, Cut, Copy, Paste, Cancel, Confirm,
}

/** Whether an event goes on to other handlers. */
enum class Propagate { STOP, CONTINUE }

enum class FleetActionIds(id: String) {
  ToggleSmartMode("smart-mode/toggle"),
  ShowGotoLinePanel("go-to-line/show"),
  ShowGotoFilePanel("go-to-file/show"),
  ShowRecentFilesPanel("go-to-recent-file/show"),
  ShowSwitcher("switcher/show"),
  ShowSwitcherBackward("switcher/show-backward"),
  ShowThemeDialog("theme/show-dialog"),
  Plugins("plugins/show");

  val id: ActionId = ActionId(id)
}

enum class PopupFocusPolicy { NonFocusable, Focusable, Modal }

enum class ActionToggle {
  On, Off;

  companion object {
    fun fromBoolean(on: Boolean): ActionToggle = if (on) On else Off
  }
}

data class ActionPresentation(
  val name: String,
  val icon: Any? = null,
  val enabled: Boolean = true,
  val hidden: Boolean = false,
  val toggle: ActionToggle? = null,
)

class Action(
  val id: ActionId,
  val keys: Set<DataKey<*>> = emptySet(),
  val presentation: ActionPresentation,
  val triggers: Set<Trigger> = emptySet(),
  val presenterProvider: ((ActionBuilder) -> Presenter)? = null,
  val perform: ((ActionContext) -> Unit)? = null,
)

class Requirement<T>(val key: DataKey<*>)

class Presenter(val present: PresenterScope.() -> Unit)

class ActionBuilder(val context: ActionContext) {
  internal var available = true
  val tags = mutableListOf<String>()

  fun tags(vararg tags: String) { this.tags += tags }

  fun <T> required(key: DataKey<T>): Requirement<T> = Requirement<T>(key).also { if (!context.has(key)) available = false }

  fun <T> optional(key: DataKey<T>): Requirement<T?> = Requirement(key)

  fun dynamic(f: PresenterScope.() -> Unit): Presenter = Presenter(f)

  fun callback(f: PerformScope.() -> Unit): Presenter = Presenter { callback(f) }

  /** Binds the action to the trigger where it is a context action. */
  fun shortcut(trigger: Trigger) {}
}

class PresenterScope(val context: ActionContext, var name: String, var icon: Any?) {
  var enabled = true
  var hidden = false
  var toggle: ActionToggle? = null
  internal var callback: (PerformScope.() -> Unit)? = null

  fun callback(f: PerformScope.() -> Unit) { callback = f }

  @Suppress("UNCHECKED_CAST")
  fun <T> getValue(requirement: Requirement<T>): T = context[requirement.key] as T
}

class PerformScope(val context: ActionContext, val coroutineScope: CoroutineScope) {
  @Suppress("UNCHECKED_CAST")
  fun <T> getValue(requirement: Requirement<T>): T = context[requirement.key] as T
}

/** The registered actions, and the scope that performed actions run in (set by the host). */
object Actions {
  val registered = mutableListOf<Action>()
  var coroutineScope: CoroutineScope = CoroutineScope(EmptyCoroutineContext)
}

/** An action's presentation in a context with what it runs, or null where its keys are missing. */
class Presented(val presentation: ActionPresentation, val callback: (PerformScope.() -> Unit)?)

fun Action.present(context: ActionContext): Presented? {
  if (!keys.all { context.has(it) }) return null
  val provider = presenterProvider ?: return Presented(presentation, perform?.let { p -> { p(context) } })
  val builder = ActionBuilder(context)
  val presenter = provider(builder)
  if (!builder.available) return null
  val scope = PresenterScope(context, presentation.name, presentation.icon)
  presenter.present(scope)
  val callback = scope.callback
  return Presented(ActionPresentation(scope.name, scope.icon, scope.enabled && callback != null, scope.hidden, scope.toggle), callback)
}

fun Action.matches(trigger: Trigger): Boolean = id == trigger || trigger in triggers

fun buildAction(id: ActionId, name: String, builder: ActionBuilder.() -> Presenter): Action =
  Action(id, presentation = ActionPresentation(name), presenterProvider = builder)

/** Performs the first action for the trigger; prints why where there is none or it can't run. */
fun performAction(context: ActionContext, trigger: Trigger) {
  val action = Actions.registered.firstOrNull { it.matches(trigger) } ?: return println("no action: $trigger")
  val presented = action.present(context)
  val callback = presented?.callback
  if (presented == null || presented.presentation.hidden || !presented.presentation.enabled || callback == null) return println("unavailable: $trigger")
  PerformScope(context, Actions.coroutineScope).callback()
}

@JvmName("performActionIn")
fun ActionContext.performAction(trigger: Trigger) = performAction(this, trigger)

/** An action whose callback launches the block in the action's coroutine scope. */
fun sagaAction(saga: suspend CoroutineScope.(ActionContext) -> Unit): (ActionBuilder) -> Presenter =
  { builder -> builder.callback { coroutineScope.launch { saga(context) } } }
