/*
 * Does nothing when invoked, so it fits any () -> Unit slot, such as a row's buttons lambda.
 */
package fleet.frontend.ui.themeSelection

internal object ThemelistItemNoop : () -> Unit {
  override fun invoke() {
  }
}
