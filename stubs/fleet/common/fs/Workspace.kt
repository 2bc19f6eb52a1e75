// Stand-in for the host's workspace roots and paths relative to them.
package fleet.common.fs

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import fleet.api.FileAddress

data class SharedWorkspaceRootEntity(override val eid: EID) : Entity {
  companion object : EntityType<SharedWorkspaceRootEntity>(SharedWorkspaceRootEntity::class, ::SharedWorkspaceRootEntity) {
    val dirAddressAttr = requiredTransient<FileAddress>("dirAddress")
  }

  val dirAddress by dirAddressAttr
}

data class RelativePath(val root: FileAddress, val segments: List<String>) {
  fun joinToString(): String = segments.joinToString("/")
}
