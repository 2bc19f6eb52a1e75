/*
 * Three states with no data or behaviour attached: Idle, ConfirmationPending, Confirmed.
 */
package fleet.frontend.ui.components

internal enum class ConfirmationProtectedFocusableState {
  Idle,
  ConfirmationPending,
  Confirmed
}
