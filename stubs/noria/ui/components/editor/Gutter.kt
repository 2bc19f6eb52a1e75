// Stand-in for the host's editor gutter widgets.
package noria.ui.components.editor

import androidx.compose.ui.Modifier
import fleet.compose.theme.ThemeKey
import noria.ui.core.ActionContextCollector

/** The widget shown in the gutter on the hovered line. */
interface GutterHoverWidget {
  val hoverWidgetIcon: ThemeKey<String>
  fun Modifier.modifier(lineNumber: Long, actionContextCollector: ActionContextCollector): Modifier
}
