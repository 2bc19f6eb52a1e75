/*
 * Update function that maps any current search-active flag to true.
 */
package fleet.frontend.ui.places

internal object ActivateSearchPredicate: (Boolean) -> Boolean {
  override fun invoke(active: Boolean): Boolean {
    return true
  }

}
