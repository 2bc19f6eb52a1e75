/*
 * Event handler that sets the custom speed search's isActive to true, using a predicate that
 * ignores the current value.
 */
package fleet.frontend.ui.places

import noria.ui.components.list.SpeedSearchOptions
import noria.ui.events.HandlerScope

internal class SearchActivateHandler(
    private val search: SpeedSearchOptions.Custom
): (HandlerScope) -> Unit {
  override fun invoke(scope: HandlerScope) {
    search.isActive.update(ActivateSearchPredicate)
  }

}
