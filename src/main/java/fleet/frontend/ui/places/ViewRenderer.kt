/*
 * Renders a places view by delegating to placeCollectionView with the theme's island background
 * colour, the tree group settings, the location's grouping flag and the client id read from the
 * view handle; the render options go unused.
 */
package fleet.frontend.ui.places

import fleet.common.places.PlaceCollectionEntity
import fleet.compose.theme.theme
import fleet.compose.theme.keys.ThemeKeys
import fleet.frontend.navigation.RenderOptions
import fleet.frontend.navigation.ViewHandle
import noria.NoriaContext

internal class ViewRenderer(
  private val placeCollection: PlaceCollectionEntity,
  private val treeGroupSettingsEntity: PlacesTreeGroupSettingsEntity,
  private val location: PlacesViewLocation,
  private val viewHandle: ViewHandle<PlacesViewLocation>
): (NoriaContext, RenderOptions) -> Unit {
  override fun invoke(app: NoriaContext, options: RenderOptions) {
    placeCollectionView(app, placeCollection, app.theme[ThemeKeys.islandBackground],
                        treeGroupSettingsEntity = treeGroupSettingsEntity, allowGrouping = location.allowGrouping, clientId = viewHandle.get())
  }
}
