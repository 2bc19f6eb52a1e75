/*
 * Supplies AirActiveChatInfoEntity as the only entity type this provider returns from
 * getEntityTypes.
 */
package fleet.frontend.ui.layout.window

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object AirHeaderViewEntityTypeProvider: EntityTypeProvider {
    override fun getEntityTypes(): List<EntityType<*>> {
        return listOf(AirActiveChatInfoEntity)
    }
}
