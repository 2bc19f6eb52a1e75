/*
 * Location supplier that always yields null instead of a places view location.
 */
package fleet.frontend.ui.places


internal object NoLocationProvider: () -> PlacesViewLocation? {
  override fun invoke(): PlacesViewLocation? = null
}
