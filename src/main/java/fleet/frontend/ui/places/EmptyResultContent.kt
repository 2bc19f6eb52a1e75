/*
 * Box content that shows the fixed text "Nothing found" inside the given box scope.
 */
package fleet.frontend.ui.places

import androidx.compose.foundation.layout.BoxScope
import fleet.compose.theme.components.UiText

internal object EmptyResultContent : (BoxScope) -> Unit {
  override fun invoke(box: BoxScope) {
    with(box) {
      UiText("Nothing found")
    }
  }
}
