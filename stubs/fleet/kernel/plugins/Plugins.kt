// Stand-in for the host's plugin model: a contribution scope registers a plugin's parts.
package fleet.kernel.plugins

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import fleet.kernel.change
import kotlinx.coroutines.CoroutineScope
import noria.model.Action
import noria.model.Actions

/** A plugin's scope: its sagas and asynchronous changes run at once. */
class PluginScope(val coroutineScope: CoroutineScope) {
  fun saga(vararg entities: Entity, saga: suspend CoroutineScope.() -> Unit) = fleet.kernel.saga(coroutineScope, entities, saga)

  fun changeAsync(f: ChangeScope.() -> Unit) { change(f) }
}

/** What a plugin's contributions run in: its plugin scope, and the actions it registers. */
class ContributionScope(val contributorScope: PluginScope) {
  fun register(actions: List<Action>) { Actions.registered += actions }
}

data class PluginName(val name: String)
data class PluginVersion(val presentableText: String)
data class PluginSource(val source: String)

data class LoadedPluginEntity(override val eid: EID) : Entity {
  companion object : EntityType<LoadedPluginEntity>(LoadedPluginEntity::class, ::LoadedPluginEntity) {
    val nameAttr = requiredTransient<PluginName>("name")
    val versionAttr = requiredTransient<PluginVersion>("version")
    val sourceAttr = requiredTransient<PluginSource>("source")
    val errorAttr = optionalTransient<String>("error")
  }

  val pluginName by nameAttr
  val pluginVersion by versionAttr
  val pluginSource by sourceAttr
  val error by errorAttr
}
