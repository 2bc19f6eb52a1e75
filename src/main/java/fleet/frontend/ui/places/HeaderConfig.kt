/*
 * Sets a view header's display name: the location's name if it has one, else the session target
 * names joined by ", " (targets A and B give "A, B").
 */
package fleet.frontend.ui.places

import fleet.common.places.PlaceCollectionEntity
import fleet.frontend.navigation.ViewHeaderBuilder

internal class HeaderConfig(
  private val location: PlacesViewLocation,
  private val placeCollection: PlaceCollectionEntity
): (ViewHeaderBuilder) -> Unit {
  override fun invoke(header: ViewHeaderBuilder) {
    header.setDisplayName(location.displayName ?: placeCollection.session.targets.joinToString(", ", transform = TargetDisplayName))
  }
}
