// Stand-in for the host's event handler scope.
package noria.ui.events

import noria.model.ActionContext
import noria.model.CommonDataKeys
import noria.ui.core.ActionContextCollector
import noria.ui.core.Initiator

/** The action context of a handler: the collected one, marked with where the event came from. */
class HandlerScope(collector: ActionContextCollector, initiator: Initiator) {
  val actionContext: ActionContext = collector.collectActionContext().put(CommonDataKeys.initiator, initiator)
}

/** A key or a chord, by the name a person reads. */
data class Input(val presentableName: String)
