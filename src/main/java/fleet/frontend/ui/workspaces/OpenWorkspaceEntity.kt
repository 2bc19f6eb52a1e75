/*
 * Declares a database entity type with no attributes, whose instances are identified only by their
 * eid.
 */
package fleet.frontend.ui.workspaces

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

/**
 * A workspace that is open; it holds nothing beyond its eid.
 */
internal data class OpenWorkspaceEntity(override val eid: Int) : Entity {
  companion object : EntityType<OpenWorkspaceEntity>(OpenWorkspaceEntity::class, ::OpenWorkspaceEntity)
}
