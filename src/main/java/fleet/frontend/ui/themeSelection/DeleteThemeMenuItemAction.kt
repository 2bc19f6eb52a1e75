/*
 * Menu action that opens showDeleteThemeDialog with the theme's id and name. The call runs inside
 * a change block within a plugin-scoped saga.
 */
package fleet.frontend.ui.themeSelection

import fleet.frontend.theme.ThemeEntity
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga

import noria.model.ActionContext

internal class DeleteThemeMenuItemAction(
    private val pluginScope: PluginScope,
    private val item: ThemeEntity,
) : (ActionContext) -> Unit {
    /**
     * The ActionContext argument is not used.
     */
    override fun invoke(context: ActionContext) {
        pluginScope.saga {
            change {
                showDeleteThemeDialog(item.themeId, item.name)
            }
        }
    }
}
