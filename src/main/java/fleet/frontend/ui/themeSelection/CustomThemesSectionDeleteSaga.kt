/*
 * Produces a saga that opens the delete dialog for a theme inside a change block.
 */
package fleet.frontend.ui.themeSelection

import fleet.frontend.theme.ThemeEntity
import fleet.kernel.change
import kotlinx.coroutines.CoroutineScope

internal fun CustomThemesSectionDeleteSaga(item: ThemeEntity): suspend CoroutineScope.() -> Unit = {
  change {
    showDeleteThemeDialog(item.themeId, item.name)
  }
}
