/*
 * Builds a composable lambda that renders a small Edit button. Clicking it launches a saga to edit
 * the custom theme and then cancels the dialog.
 */
package fleet.frontend.ui.themeSelection

import androidx.compose.foundation.layout.ColumnScope
import fleet.common.topology.Filesystem
import fleet.compose.theme.components.SmallButton
import fleet.frontend.actions.getWindowEntity
import fleet.frontend.theme.ThemeEntity
import fleet.frontend.theme.editCustomTheme
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import noria.model.ActionContext
import noria.model.CommonTrigger
import noria.model.performAction

/**
 * The returned lambda captures this ColumnScope receiver rather than receiving one when it is
 * called.
 */
internal fun ColumnScope.CustomThemesSectionEditButton(
  pluginScope: PluginScope,
  localFilesystem: Filesystem,
  dialogActionContext: ActionContext,
  item: ThemeEntity,
): () -> Unit = {
  SmallButton(text = "Edit") {
    // Unlike the copy handler, this saga is started without a filesystem provider.
    pluginScope.saga {
      // The arguments are the filesystem and then the window, the reverse of copyCustomTheme's
      // order.
      editCustomTheme(localFilesystem, dialogActionContext.getWindowEntity(), item.themeId)
    }
    // Close the dialog once editing has been started
    dialogActionContext.performAction(CommonTrigger.Cancel)
  }
}
