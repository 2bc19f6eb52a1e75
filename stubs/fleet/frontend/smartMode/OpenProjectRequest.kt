// Stand-in for the host's requests to open a workspace folder as a project.
package fleet.frontend.smartMode

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import fleet.common.fs.ProjectRootEntity
import kotlinx.serialization.builtins.serializer

data class ConfiguratorId(val id: String)

data class OpenProjectRequestEntity(override val eid: EID) : Entity {
  companion object : EntityType<OpenProjectRequestEntity>(OpenProjectRequestEntity::class, ::OpenProjectRequestEntity) {
    val configuratorIdAttr = requiredTransient<ConfiguratorId>("configuratorId")
    val ignoredAttr = requiredValue("ignored", Boolean.serializer())
    val rootAttr = requiredRef<ProjectRootEntity>("root")
  }

  val configuratorId by configuratorIdAttr
  val ignored by ignoredAttr
  val sharedProjectRootEntity by rootAttr
}
