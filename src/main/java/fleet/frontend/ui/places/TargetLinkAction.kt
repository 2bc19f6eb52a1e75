/*
 * Link handler that ignores its handler scope and starts a saga in the plugin scope to navigate to
 * the target's definition in the given window.
 */
package fleet.frontend.ui.places

import fleet.api.codeinsight.UsagesTargetPresentation
import fleet.frontend.layout.WindowEntity
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import noria.ui.events.HandlerScope

internal class TargetLinkAction(
  private val pluginScope: PluginScope,
  private val target: UsagesTargetPresentation,
  private val window: WindowEntity,
) : (HandlerScope) -> Unit {
  override fun invoke(scope: HandlerScope) {
    pluginScope.saga {
      navigateToDefinition(target, window)
    }
  }
}
