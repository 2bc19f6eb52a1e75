/*
 * Lists the two entity types this package exposes through EntityTypeProvider: the open-workspace
 * entity and the additional-name entity.
 */
package fleet.frontend.ui.workspaces

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

internal object WorkspaceDescriptionEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(
    OpenWorkspaceEntity,
    WorkspaceAdditionalNameEntity
  )
}
