// Stand-in for the host's compose focus: a requester that records whether focus was asked for.
package androidx.compose.ui.focus

class FocusRequester {
  var focused = false
    private set

  fun requestFocus() { focused = true }
}

/**
 * Ignored here; Compose attaches the requester to the node.
 */
fun androidx.compose.ui.Modifier.focusRequester(focusRequester: FocusRequester): androidx.compose.ui.Modifier = this
