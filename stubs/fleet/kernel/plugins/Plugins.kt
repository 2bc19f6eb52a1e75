// Stand-in for the host's plugin model: a contribution scope registers a plugin's parts.
package fleet.kernel.plugins

import kotlinx.coroutines.CoroutineScope
import noria.model.Action
import noria.model.Actions

/** What a plugin's contributions run in: its coroutine scope, and the actions it registers. */
open class ContributionScope(val coroutineScope: CoroutineScope) {
  fun register(actions: List<Action>) { Actions.registered += actions }
}
