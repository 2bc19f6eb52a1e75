// Stand-in for the host's frontend actions: collecting the registered actions for a trigger.
package fleet.frontend.actions

import fleet.common.document.EditorEntity
import fleet.kernel.plugins.ContributionScope
import noria.model.Action
import noria.model.ActionContext
import noria.model.ActionPresentation
import noria.model.Actions
import noria.model.DataKey
import noria.model.Trigger
import noria.model.matches
import noria.model.present

/** The actions for the trigger that are available and not hidden in the context, with their presentations. */
fun collectActions(context: ActionContext, trigger: Trigger): List<Pair<Action, ActionPresentation>> =
  Actions.registered.filter { it.matches(trigger) }.mapNotNull { action ->
    action.present(context)?.presentation?.takeUnless { it.hidden }?.let { action to it }
  }

fun ContributionScope.actions(vararg actions: Action) = register(actions.toList())

@JvmName("actionsArray")
fun ContributionScope.actions(actions: Array<Action>) = register(actions.toList())

object FleetDataKeys {
  val editorEntity = DataKey<EditorEntity>("editorEntity")
}

val ActionContext.editorEntity: EditorEntity? get() = get(FleetDataKeys.editorEntity)

object DebugDataKeys {
  val lineNumber = DataKey<Int>("lineNumber")
}
