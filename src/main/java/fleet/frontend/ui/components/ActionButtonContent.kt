/*
 * Renders a button for a trigger when this function object is invoked with a Noria context. A null
 * action list draws only a focus placeholder. Otherwise the first action pair, if there is one,
 * supplies the presentation. The hint position then chooses between a button wrapped in a tooltip
 * and an inline button that carries its own shortcut and click handler.
 */
package fleet.frontend.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import fleet.compose.foundation.placeholderFocusTarget
import fleet.compose.theme.Analytics
import fleet.compose.theme.ThemeKey
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.ButtonStyle
import fleet.compose.theme.components.withTooltip
import noria.NoriaContext
import noria.impl.RTclosure
import noria.impl.RTenterScope
import noria.impl.RTexitScope
import noria.model.Action
import noria.model.ActionPresentation
import noria.model.Trigger
import noria.ui.components.triggerToShortcut
import noria.ui.core.ActionContextCollector

internal class ActionButtonContent(private val actions: List<Pair<Action, ActionPresentation>>?
                                   ,private val shortcutHintPosition: ShortcutHintPosition
                                   ,private val overrideTooltipText: String?
                                   ,private val trigger: Trigger
                                   ,private val overrideText: String?
                                   ,private val displayIcon: Boolean
                                   ,private val overrideIconKey: ThemeKey<String>?
                                   ,private val retainingFocusRequester: FocusRequester
                                   ,private val style: ButtonStyle
                                   ,private val anchorActionContextCollector: ActionContextCollector): (NoriaContext) -> Unit {
  override fun invoke(context: NoriaContext) {
    if (actions != null) {
      // Only the first pair is read and any later pairs are ignored; an empty list matches no
      // branch, so nothing is drawn at all.
      val firstAction = actions.firstOrNull()
      if (firstAction != null) {
        when (shortcutHintPosition) {
          ShortcutHintPosition.Tooltip -> {
            // Every RTenterScope in this method is closed by an RTexitScope before its branch
            // ends, keeping the calls balanced.
            context.RTenterScope(53)
            // The tooltip label prefers overrideTooltipText: with it null and a presentation named
            // "Run", the label is "Run".
            val text = overrideTooltipText ?: firstAction.second.name
            val description = ActionButtonTooltipContent(overrideText = overrideText, presentation = firstAction.second, displayIcon = displayIcon, overrideIconKey = overrideIconKey, retainingFocusRequester = retainingFocusRequester, trigger = trigger, style = style, anchorActionContextCollector = anchorActionContextCollector)
            // The captured array lists the same eight values handed to ActionButtonTooltipContent,
            // in the same order.
            context.withTooltip(text, trigger, content = RTclosure(arrayOf<Any?>(overrideText, firstAction.second, displayIcon, overrideIconKey, retainingFocusRequester, trigger, style, anchorActionContextCollector), description))
            context.RTexitScope()
          }
          ShortcutHintPosition.Inline -> {
            // Inline mode falls back to the presentation name only when overrideText is null;
            // overrideTooltipText plays no part here.
            val text = overrideText ?: firstAction.second.name
            context.RTenterScope(54)
            // The shortcut shown on the button is derived from the trigger, not from the chosen
            // action.
            val shortcut = context.triggerToShortcut(trigger)
            context.RTexitScope()
            val iconKey = overrideIconKey ?: firstAction.second.icon as ThemeKey<String>?
            val enabled = firstAction.second.enabled
            // Analytics metadata tags this as a Button component identified by the trigger.
            val analyticsSpecification = Analytics.Metadata(Analytics.ComponentType.Button, trigger)
            context.RTenterScope(55)
            // The click handler is given only the anchor collector and the trigger, not the
            // selected action pair.
            val click = ActionButtonInlineClick(anchorActionContextCollector = anchorActionContextCollector, trigger = trigger)
            // The enabled flag is passed through from the presentation unchanged.
            context.Button(text = text, iconKey = iconKey, style = style, enabled = enabled, shortcut = shortcut, analyticsSpecification = analyticsSpecification, onClick = RTclosure(arrayOf<Any?>(anchorActionContextCollector, trigger), click))
            context.RTexitScope()
          }
        }
      }
    }
    else {
      context.RTenterScope(56)
      // With no action list, only a Box is drawn, and its placeholder focus target gets a
      // RetainFocusAction built on retainingFocusRequester.
      context.Box(Modifier.placeholderFocusTarget(RetainFocusAction(focusRequester = retainingFocusRequester)))
      context.RTexitScope()
    }
  }
}
