/*
 * Declares a module-internal database entity type with no attributes, so its instances are
 * identified only by their entity id.
 */
package fleet.frontend.ui.themeSelection

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

internal data class ThemeDialogEntity(override val eid: Int) : Entity {
  companion object : EntityType<ThemeDialogEntity>(ThemeDialogEntity::class, ::ThemeDialogEntity)
}
