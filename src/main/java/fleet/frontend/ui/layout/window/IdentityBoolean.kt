package fleet.frontend.ui.layout.window

/**
 * Returns its argument unchanged, for places that require a Boolean mapping.
 */
internal object IdentityBoolean: (Boolean) -> Boolean {
  override fun invoke(p1: Boolean): Boolean {
    return p1
  }
}
