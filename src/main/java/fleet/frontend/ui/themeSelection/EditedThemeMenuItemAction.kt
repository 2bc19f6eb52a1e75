/*
 * Menu action that runs editThemeSaga for the captured theme inside a plugin-scoped saga. The
 * ActionContext argument is ignored.
 */
package fleet.frontend.ui.themeSelection

import fleet.frontend.theme.ThemeEntity
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga

import noria.model.ActionContext

internal class EditedThemeMenuItemAction(
    private val pluginScope: PluginScope,
    private val item: ThemeEntity,
) : (ActionContext) -> Unit {
    override fun invoke(context: ActionContext) {
        pluginScope.saga {
            editThemeSaga(item)
        }
    }
}
