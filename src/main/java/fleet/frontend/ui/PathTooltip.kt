package fleet.frontend.ui

import androidx.compose.runtime.Composable
import noria.NoriaContext

/**
 * Draws the content with a tooltip that the tooltip builder draws, such as a file's full path.
 */
@Composable
fun NoriaContext.withPathTooltip(tooltip: NoriaContext.() -> Unit, content: NoriaContext.() -> Unit) {
  child("Tooltip") {
    child("TooltipContent", content = tooltip)
    content()
  }
}
