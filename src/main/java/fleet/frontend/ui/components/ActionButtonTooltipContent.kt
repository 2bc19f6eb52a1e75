/*
 * Draws one button for a presented action. The text, icon and enabled state come from the
 * presentation unless overridden, and the shortcut is derived from the trigger. Clicks go through
 * ActionButtonInlineClick with the same anchor collector, so the action runs in the context
 * collected when it is clicked.
 */
package fleet.frontend.ui.components

import androidx.compose.ui.focus.FocusRequester
import fleet.compose.theme.Analytics
import fleet.compose.theme.ThemeKey
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.ButtonStyle
import noria.NoriaContext
import noria.model.ActionPresentation
import noria.model.Trigger
import noria.ui.components.triggerToShortcut
import noria.ui.core.ActionContextCollector

/**
 * The button drawn inside an action button's tooltip: the same button as the inline branch, its
 * icon shown only when displayIcon is set.
 */
internal class ActionButtonTooltipContent(private val overrideText: String?
                                          ,private val presentation: ActionPresentation
                                          ,private val displayIcon: Boolean
                                          ,private val overrideIconKey: ThemeKey<String>?
                                          ,private val retainingFocusRequester: FocusRequester
                                          ,private val trigger: Trigger
                                          ,private val style: ButtonStyle
                                          ,private val anchorActionContextCollector: ActionContextCollector): (NoriaContext) -> Unit {
  override fun invoke(context: NoriaContext) {
    @Suppress("UNCHECKED_CAST")
    val iconKey = if (displayIcon) overrideIconKey ?: presentation.icon as ThemeKey<String>? else null
    // The analytics metadata tags the button with its component type and its trigger.
    context.Button(text = overrideText ?: presentation.name,
                   iconKey = iconKey,
                   style = style,
                   enabled = presentation.enabled,
                   shortcut = context.triggerToShortcut(trigger),
                   analyticsSpecification = Analytics.Metadata(Analytics.ComponentType.Button, trigger),
                   onClick = ActionButtonInlineClick(anchorActionContextCollector, trigger))
  }
}
