/*
 * Runs copyCustomTheme for this theme's id, the dialog's window and the local filesystem inside a
 * plugin-scoped saga, then closes the dialog with a Cancel trigger.
 */
package fleet.frontend.ui.themeSelection

import fleet.common.topology.Filesystem
import fleet.frontend.theme.ThemeEntity
import fleet.frontend.theme.copyCustomTheme
import fleet.frontend.actions.getWindowEntity
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga

import noria.model.ActionContext
import noria.model.performAction
import noria.model.CommonTrigger

internal class CopyThemeDialogAction(
    private val pluginScope: PluginScope,
    private val dialogActionContext: ActionContext,
    private val localFilesystem: Filesystem,
    private val item: ThemeEntity,
) : (ActionContext) -> Unit {
    /**
     * The context passed to invoke is ignored, and the window is taken from the dialog's own
     * context.
     */
    override fun invoke(context: ActionContext) {
        pluginScope.saga {
            val windowEntity = dialogActionContext.getWindowEntity()
            copyCustomTheme(windowEntity, localFilesystem, item.themeId)
        }
        // Cancel is issued as soon as the saga has been started.
        dialogActionContext.performAction(CommonTrigger.Cancel)
    }
}
