/*
 * Builds box content that shows the given annotated text as a placeholder.
 */
package fleet.frontend.ui.themeSelection

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.ui.text.AnnotatedString

internal fun CustomThemesSectionBoxContent(text: AnnotatedString): BoxScope.() -> Unit = {
  Placeholder(text)
}
