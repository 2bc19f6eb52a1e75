/*
 * Defines a rhizomedb entity with one optional string attribute, "text". The companion is its
 * EntityType, which builds instances from an eid through the constructor reference.
 */
package fleet.frontend.ui.workspaces

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import kotlinx.serialization.builtins.serializer

internal data class WorkspaceAdditionalNameEntity(override val eid: Int) : Entity {
  /**
   * Reads through textAttr, so this is null when the entity has no text value.
   */
  val text: String? by textAttr

  companion object : EntityType<WorkspaceAdditionalNameEntity>(WorkspaceAdditionalNameEntity::class, ::WorkspaceAdditionalNameEntity) {
    val textAttr: Attributes.Optional<String> = optionalValue("text", String.serializer())
  }
}
