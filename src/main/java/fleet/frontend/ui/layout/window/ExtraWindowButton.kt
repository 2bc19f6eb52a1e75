/*
 * Declares an entity type whose instances carry only their EID; the companion registers it through
 * its constructor.
 */
package fleet.frontend.ui.layout.window

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

class ExtraWindowButton(override val eid: EID) : Entity {
  companion object : EntityType<ExtraWindowButton>(ExtraWindowButton::class, ::ExtraWindowButton)
}
