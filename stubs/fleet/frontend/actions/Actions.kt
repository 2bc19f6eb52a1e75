// Stand-in for the host's frontend actions: collecting the registered actions for a trigger.
package fleet.frontend.actions

import fleet.common.document.EditorEntity
import fleet.kernel.plugins.ContributionScope
import fleet.frontend.layout.WindowEntity
import noria.model.Action
import noria.model.ActionBuilder
import noria.model.ActionId
import noria.model.ActionContext
import noria.model.ActionPresentation
import noria.model.Actions
import noria.model.DataKey
import noria.model.Trigger
import noria.model.matches
import noria.model.present

/** Every action (of those given) that is available and not hidden in the context, with its presentation. */
fun offeredActions(context: ActionContext, actions: List<Action> = Actions.registered): List<Pair<Action, ActionPresentation>> =
  actions.mapNotNull { action -> action.present(context)?.presentation?.takeUnless { it.hidden }?.let { action to it } }

/** The actions for the trigger that are available and not hidden in the context, with their presentations. */
fun collectActions(context: ActionContext, trigger: Trigger): List<Pair<Action, ActionPresentation>> =
  offeredActions(context, Actions.registered.filter { it.matches(trigger) })

fun ContributionScope.actions(vararg actions: Action) = register(actions.toList())

@JvmName("actionsArray")
fun ContributionScope.actions(actions: Array<Action>) = register(actions.toList())

object FleetDataKeys {
  val editorEntity = DataKey<EditorEntity>("editorEntity")
  val window = DataKey<WindowEntity>("window")
  val windowLayout = DataKey<fleet.frontend.layout.WindowLayoutEntity>("windowLayout")
  @JvmField val Window = window
  /** Present in the context of a window whose workspace is not local. */
  val workspaceIsNotLocal = DataKey<Unit>("workspaceIsNotLocal")
}

const val SUPERVISOR_TAG = "supervisor"

/** Lets the supervisor perform the action too. */
fun ActionBuilder.allowSupervisor() = tags(SUPERVISOR_TAG)

/** The actions that a key can be bound to in the keymap. */
object KeyBoundableActions {
  val ids = mutableSetOf<ActionId>()
}

fun ContributionScope.registerKeyBoundableAction(id: ActionId) { KeyBoundableActions.ids += id }

val ActionContext.editorEntity: EditorEntity? get() = get(FleetDataKeys.editorEntity)

object DebugDataKeys {
  val lineNumber = DataKey<Int>("lineNumber")
}

val ActionContext.windowEntity: WindowEntity? get() = get(FleetDataKeys.window)

@JvmName("windowEntityOf")
fun ActionContext.getWindowEntity(): WindowEntity? = windowEntity

/** Marks the action as internal; the stand-in lists it like any other. */
fun Action.internal(): Action = this
