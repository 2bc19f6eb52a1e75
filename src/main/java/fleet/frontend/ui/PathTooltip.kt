/*
 * Wraps content in the theme's tooltip component and passes both the tooltip builder and the
 * content through unchanged, so the caller decides what the tooltip shows.
 */
package fleet.frontend.ui

import androidx.compose.runtime.Composable
import fleet.compose.theme.components.withTooltip
import noria.NoriaContext

/**
 * Draws the content with a tooltip that the tooltip builder draws, such as a file's full path.
 */
@Composable
fun NoriaContext.withPathTooltip(tooltip: NoriaContext.() -> Unit, content: NoriaContext.() -> Unit) {
  withTooltip(tooltip = tooltip, content = content)
}
