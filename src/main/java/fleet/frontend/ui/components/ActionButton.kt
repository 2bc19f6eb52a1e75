/*
 * Builds an action button that finds its actions from where it sits in the tree. A remembered
 * collector is attached to a Box around the button, and the trigger's actions are collected
 * through it. The shared button content then draws them with the same collector, so a click later
 * uses that position's context.
 */
package fleet.frontend.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import fleet.compose.theme.components.ButtonStyle
import fleet.frontend.actions.collectActions
import noria.NoriaContext
import noria.model.Trigger
import noria.remember
import noria.ui.core.ActionContextCollector
import noria.ui.core.actionContextCollector

/**
 * A button for the first action that the trigger collects where the button stands.
 */
@Composable
fun NoriaContext.actionButton(trigger: Trigger,
                              text: String? = null,
                              style: ButtonStyle,
                              shortcutHintPosition: ShortcutHintPosition = ShortcutHintPosition.Inline) {
  val anchorActionContextCollector = remember { ActionContextCollector() }
  // Remembered so the same requester survives recomposition; it is handed to the content for
  // keeping focus.
  val retainingFocusRequester = remember { FocusRequester() }
  Box(Modifier.actionContextCollector(anchorActionContextCollector)) {
    val actions = collectActions(anchorActionContextCollector.collectActionContext(), trigger)
    // The content is built as a function and applied to this context. The tooltip text and icon
    // key stay unset, and the icon is always requested.
    ActionButtonContent(actions = actions,
                        shortcutHintPosition = shortcutHintPosition,
                        overrideTooltipText = null,
                        trigger = trigger,
                        overrideText = text,
                        displayIcon = true,
                        overrideIconKey = null,
                        retainingFocusRequester = retainingFocusRequester,
                        style = style,
                        anchorActionContextCollector = anchorActionContextCollector).invoke(this)
  }
}
