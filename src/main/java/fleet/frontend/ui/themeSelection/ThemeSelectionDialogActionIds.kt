/*
 * Maps theme-selection dialog actions to ids; for example, PressSwatch becomes
 * theme-selection/press-swatch.
 */
package fleet.frontend.ui.themeSelection

import noria.model.ActionId

enum class ThemeSelectionDialogActionIds(idSuffix: String) {
  PressSwatch("press-swatch"),
  ;

  val id: ActionId = ActionId("theme-selection/$idSuffix")
}
