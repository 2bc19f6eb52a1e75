/*
 * Stateless function returning its Boolean argument unchanged: true gives true.
 */
package fleet.frontend.ui.layout.window

internal object IdentityBoolean: (Boolean) -> Boolean {
  override fun invoke(value: Boolean): Boolean {
    return value
  }
}
