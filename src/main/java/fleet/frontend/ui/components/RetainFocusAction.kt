/*
 * A click handler whose only effect is to ask its requester for focus.
 */
package fleet.frontend.ui.components

import androidx.compose.ui.focus.FocusRequester

/**
 * Gives focus to the focus requester, so a button that has no action yet keeps the focus.
 */
internal class RetainFocusAction(private val focusRequester: FocusRequester) : () -> Unit {
  override fun invoke() {
    focusRequester.requestFocus()
  }
}
