// Stand-in for the host's project roots: activating one is the host's to do.
package fleet.common.fs

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

data class ProjectRootEntity(override val eid: EID) : Entity {
  companion object : EntityType<ProjectRootEntity>(ProjectRootEntity::class, ::ProjectRootEntity) {
    val pathAttr = requiredTransient<String>("path")
  }

  val path by pathAttr
}

fun activateProjectRoot(changeScope: ChangeScope, root: ProjectRootEntity) = println("host: activate root ${root.path}")
