/*
 * Supplies the breakpoint gutter hover widget, which shows a breakpoint icon. Its click modifier
 * builds an action context carrying the hovered line and performs the toggle-breakpoint action.
 */
package fleet.frontend.ui.editor

import androidx.compose.foundation.onClick
import androidx.compose.ui.Modifier
import fleet.compose.theme.ThemeKey
import fleet.frontend.actions.DebugDataKeys
import fleet.frontend.icons.IconKeys
import fleet.frontend.ui.triggers.DebugActionIds
import noria.model.performAction
import noria.ui.components.editor.GutterHoverWidget
import noria.ui.core.ActionContextCollector
import noria.ui.core.Initiator
import noria.ui.events.HandlerScope

/**
 * Breakpoint hover widget rendered in the editor gutter.
 * Click to toggle a breakpoint at the hovered line.
 */
object BreakpointHoverRenderer : GutterHoverWidget {
  override val hoverWidgetIcon: ThemeKey<String> = IconKeys.Breakpoints.breakpoint
  override fun Modifier.modifier(lineNumber: Long, actionContextCollector: ActionContextCollector): Modifier = onClick {
    // The context comes from the collector with a mouse-event initiator, and the Long line number
    // is stored as an Int under the debug line-number key.
    val context = HandlerScope(actionContextCollector, Initiator.MouseEvent).actionContext.put(DebugDataKeys.lineNumber, lineNumber.toInt())
    performAction(context, DebugActionIds.ToggleBreakpoint.id)
  }
}
