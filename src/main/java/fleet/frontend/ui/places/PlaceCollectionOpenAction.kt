/*
 * Callback that opens the definition of the session's first target by navigating to it inside a
 * saga on the plugin scope. It does nothing if that location is unknown or no window was given.
 */
package fleet.frontend.ui.places

import fleet.api.Location
import fleet.common.places.PlaceCollectionSessionEntity
import fleet.common.util.rebase
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.WindowEntity
import fleet.frontend.navigation.navigate
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga

internal class PlaceCollectionOpenAction(
    private val session: PlaceCollectionSessionEntity,
    private val window: WindowEntity?,
    private val pluginScope: PluginScope
): () -> Unit {
  private fun openDefinition() {
    // first() throws if the session has no targets.
    val definitionTarget = session.targets.first()
    if (definitionTarget.definitionLocation == Location.Unknown) return
    if (window == null) return
    pluginScope.saga {
      val location = rebase(definitionTarget.definitionLocation)
      navigate(location, ShowOpts(window = window))
    }
  }

  override fun invoke() {
    openDefinition()
  }

}
