package fleet.frontend.ui.places

import noria.ui.components.list.SpeedSearchOptions
import noria.ui.events.HandlerScope

internal class SearchActivateHandler(
    private val search: SpeedSearchOptions.Custom
): Function1 <HandlerScope, Unit> {
  override fun invoke(it: HandlerScope): Unit {
    // Activates speed search even when it is already active.
    search.isActive.update(ActivateSearchPredicate)
  }

}
