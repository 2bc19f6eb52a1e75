/*
 * Returns a click handler that launches a saga to copy the selected custom theme and then cancels
 * the dialog. The copy and the cancel both use the dialog's action context.
 */
package fleet.frontend.ui.themeSelection

import fleet.common.topology.Filesystem
import fleet.frontend.actions.getWindowEntity
import fleet.frontend.theme.ThemeEntity
import fleet.frontend.theme.copyCustomTheme
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import noria.model.ActionContext
import noria.model.CommonTrigger
import noria.model.performAction

/**
 * The handler ignores the ActionContext it receives and uses dialogActionContext for both the
 * window lookup and the cancel.
 */
internal fun CustomThemesSectionCopyClickHandler(
  pluginScope: PluginScope,
  localFilesystem: Filesystem,
  dialogActionContext: ActionContext,
  item: ThemeEntity,
): (ActionContext) -> Unit = {
  pluginScope.saga(localFilesystem.provider) {
    // The saga is started with the local filesystem's provider.
    copyCustomTheme(dialogActionContext.getWindowEntity(), localFilesystem, item.themeId)
  }
  dialogActionContext.performAction(CommonTrigger.Cancel)
}
