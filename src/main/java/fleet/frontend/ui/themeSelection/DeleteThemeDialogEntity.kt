/*
 * Declares a database entity type that carries a theme's id and name as two required string
 * attributes.
 */
package fleet.frontend.ui.themeSelection

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import kotlinx.serialization.builtins.serializer

data class DeleteThemeDialogEntity(override val eid: Int) : Entity {
  companion object : EntityType<DeleteThemeDialogEntity>(DeleteThemeDialogEntity::class, ::DeleteThemeDialogEntity) {
    val ThemeIdAttr = requiredValue("id", String.serializer())
    val ThemeNameAttr = requiredValue("name", String.serializer())
  }

  /**
   * Reads the attribute value from the database through the attribute delegate, so each entity
   * exposes the theme id and name as plain properties.
   */
  val themeId by ThemeIdAttr
  val themeName by ThemeNameAttr
}
