package fleet.frontend.ui.places

internal object ActivateSearchPredicate: Function1 <Boolean, Boolean> {
  /**
   * The input is ignored, so an update through this always yields true.
   */
  override fun invoke(it: Boolean): Boolean {
    return true
  }

}
