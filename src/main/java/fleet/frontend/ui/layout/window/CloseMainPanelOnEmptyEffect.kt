/*
 * Coroutine effect that hides the main panel by setting its visible attribute to false in an
 * asynchronous change on the plugin scope.
 */
package fleet.frontend.ui.layout.window

import fleet.frontend.layout.SplitPanelEntity
import fleet.frontend.layout.WindowLayoutEntity
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.CoroutineScope

internal class CloseMainPanelOnEmptyEffect(val pluginScope: PluginScope, val layout: WindowLayoutEntity) : suspend (CoroutineScope, Boolean) -> Unit {
  override suspend fun invoke(coroutineScope: CoroutineScope, closeMainPanel: Boolean) {
    pluginScope.changeAsync {
      set(layout.mainPanel, SplitPanelEntity.visibleAttr, false)
    }
  }
}
