/*
 * Returns the theme dialog and delete-theme dialog entity types together as one list through the
 * entity type provider interface.
 */
package fleet.frontend.ui.themeSelection

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object ThemeSelectionDialogEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> =
    listOf(
      ThemeDialogEntity,
      DeleteThemeDialogEntity,
    )
}
