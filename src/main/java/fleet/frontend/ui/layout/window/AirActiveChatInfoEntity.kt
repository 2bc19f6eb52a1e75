/*
 * Defines a database entity holding a chat's name and an emptiness flag, linked to a window
 * layout. Each property reads an attribute declared on the companion entity type.
 */
package fleet.frontend.ui.layout.window

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import fleet.frontend.layout.WindowLayoutEntity
import kotlinx.serialization.builtins.serializer

data class AirActiveChatInfoEntity(override val eid: EID) : Entity {
    val name: String by NameAttr
    val isEmpty: Boolean by IsEmptyAttr
    val windowLayout: WindowLayoutEntity by WindowLayoutAttr

    companion object : EntityType<AirActiveChatInfoEntity>(AirActiveChatInfoEntity::class, ::AirActiveChatInfoEntity) {
        val NameAttr = requiredValue("name", String.serializer())
        val IsEmptyAttr = requiredValue("isEmpty", Boolean.serializer())
        /**
         * This is a required reference, so every entity must carry a window layout link.
         */
        val WindowLayoutAttr = requiredRef<WindowLayoutEntity>("windowLayout")
    }
}
