// Stand-in for the host's themed widgets: buttons, text, tooltips and menus, drawn as nodes.
package fleet.compose.theme.components

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.ClickElement
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import fleet.compose.theme.Analytics
import fleet.compose.theme.ThemeKey
import fleet.compose.foundation.text.FontFeatures
import fleet.compose.theme.text.NoriaParagraphStyle
import fleet.compose.theme.text.TextMatching
import noria.NoriaContext
import noria.model.Action
import noria.model.ActionContext
import noria.model.Trigger
import noria.model.performAction
import noria.model.present
import noria.ui.components.triggerToShortcut

data class ButtonDecorations(val shape: RoundedCornerShape? = null, val contentPadding: PaddingValues? = null, val fontFeatures: FontFeatures? = null)

data class ButtonColors(
  val background: Color = Color.Transparent,
  val backgroundHovered: Color = Color.Transparent,
  val backgroundPressed: Color = Color.Transparent,
  val foreground: Color = Color.White,
  val foregroundHovered: Color = Color.White,
  val foregroundPressed: Color = Color.White,
)

data class ButtonStyle(val name: String, val decorations: ButtonDecorations = ButtonDecorations(), val colors: ButtonColors = ButtonColors())

data class ToggleButtonStyle(
  val name: String,
  val decorations: ButtonDecorations = ButtonDecorations(),
  val unselectedColors: ButtonColors = ButtonColors(),
  val selectedColors: ButtonColors = ButtonColors(),
)

fun NoriaContext.ghostButtonStyle(): ButtonStyle = ButtonStyle("ghost")

fun NoriaContext.ghostToggleButtonStyle(): ToggleButtonStyle = ToggleButtonStyle("ghost")

fun NoriaContext.PrimaryButton(text: String, onClick: () -> Unit) = Button(text, style = ButtonStyle("primary"), onClick = onClick)

/** A button that shows only its icon, drawn with the icon's name as its text. */
fun NoriaContext.GhostButton(iconKey: ThemeKey<String>, onClick: () -> Unit) = Button(iconKey.name, iconKey = iconKey, onClick = onClick)

fun NoriaContext.GhostButton(icon: ThemeKey<String>, enabled: Boolean = true, modifier: Modifier = Modifier, onPress: () -> Unit) =
  Button(icon.name, iconKey = icon, enabled = enabled, modifier = modifier, onClick = onPress)

fun NoriaContext.Icon(icon: ThemeKey<String>, tint: Color? = null, modifier: Modifier = Modifier) {
  child("Icon", icon.name, modifier)
}

fun NoriaContext.HorizontalSeparator(modifier: Modifier = Modifier) {
  child("Separator", modifier = modifier)
}

enum class Trim { Start, Middle, End }

/** A text with the ranges that a search matched in it. */
class MatchedText(val text: String, val ranges: List<TextMatching.Range>)

fun buildStringWithMatchingFragments(text: String, matchingFragments: List<TextMatching.Range>, baseColor: Color): MatchedText =
  MatchedText(text, matchingFragments)

/** Draws the text with its matched ranges as an attribute. */
fun NoriaContext.UiText(text: MatchedText, style: ThemeKey<*>? = null, trim: Trim = Trim.End) {
  val node = child("Text", text.text)
  if (text.ranges.isNotEmpty()) node.attrs["match"] = text.ranges.joinToString(",") { "${it.start}-${it.end}" }
}

fun NoriaContext.UiText(text: String, color: Color? = null, fontFeatures: FontFeatures) = UiText(text, color)

data class ItemCellColors(val palette: Color, val secondaryText: Color, val fill: Color = Color.Transparent, val text: Color = palette)

fun NoriaContext.itemCellColors(opts: noria.ui.components.list.ListItemOpts): ItemCellColors =
  ItemCellColors(if (opts.selected) Color.White else Color(0xFFDFE1E5), Color(0xFF8C8F94))

/** A list row's state: selected, hovered, under the cursor, and the list's filter. */
class ItemOpts(selected: Boolean, val isHovered: Boolean, val isCursor: Boolean, val matcher: TextMatching.Matcher? = null) : noria.ui.components.list.ListItemOpts(selected)

fun buildStringWithMatcher(text: String, matcher: TextMatching.Matcher?, normal: Color): MatchedText =
  MatchedText(text, matcher?.matchedRanges(text) ?: emptyList())

fun NoriaContext.UiText(text: MatchedText, textStyle: ThemeKey<*>?, trim: Trim, modifier: Modifier = Modifier) = UiText(text, textStyle, trim)

/** A text with its links, each a clickable node. */
fun NoriaContext.UiText(text: androidx.compose.ui.text.AnnotatedString, color: Color? = null, style: ThemeKey<*>? = null, paragraphStyle: NoriaParagraphStyle? = null) {
  child("Text", text.text) { text.links.forEach { (label, link) -> child("Link", label, ClickElement { link.linkInteractionListener(link) }) } }
}

fun NoriaContext.UiText(text: String, color: Color? = null, style: ThemeKey<*>?, modifier: Modifier = Modifier) = UiText(text, color, modifier = modifier)

fun androidx.compose.ui.text.AnnotatedString.Builder.link(text: String, link: androidx.compose.ui.text.LinkAnnotation.Clickable, theme: Any?, fontResources: Any?, fontRasterizationSettings: Any?) {
  append(text)
  links += text to link
}

fun NoriaContext.SmallButton(text: String, onClick: () -> Unit) = Button(text, style = ButtonStyle("small"), onClick = onClick)

fun NoriaContext.dimmedGhostButtonStyle(): ButtonStyle = ButtonStyle("dimmedGhost")

fun NoriaContext.HorizontalPopupSeparator(modifier: Modifier = Modifier) {
  child("Separator", modifier = modifier)
}

fun Modifier.focusRing(interactionSource: androidx.compose.foundation.interaction.MutableInteractionSource, shape: androidx.compose.foundation.shape.RoundedCornerShape, color: Color): Modifier = this

/** A line with the range from start to end highlighted. */
fun NoriaContext.cellTextWithHighlighter(line: String, start: Int, end: Int, colors: ItemCellColors) {
  child("Text", line).attrs["highlight"] = "$start-$end"
}

fun NoriaContext.Button(
  text: String,
  iconKey: ThemeKey<String>? = null,
  style: ButtonStyle = ghostButtonStyle(),
  enabled: Boolean = true,
  shortcut: noria.ui.events.Input? = null,
  analyticsSpecification: Analytics.Metadata? = null,
  modifier: Modifier = Modifier,
  onClick: () -> Unit,
) {
  val node = child("Button", text, if (enabled) modifier.then(ClickElement(onClick)) else modifier)
  iconKey?.let { node.attrs["icon"] = it.name }
  shortcut?.let { node.attrs["shortcut"] = it.presentableName }
  if (!enabled) node.attrs["disabled"] = "true"
}

fun NoriaContext.UiText(text: String, color: Color? = null, style: NoriaParagraphStyle = NoriaParagraphStyle.oneLine, modifier: Modifier = Modifier, styleName: NoriaParagraphStyle? = null) {
  child("Text", text, modifier)
}

/** Draws the content with the tooltip's text attached. */
fun NoriaContext.withTooltip(text: String, trigger: Trigger? = null, content: NoriaContext.() -> Unit) {
  child("Tooltip", text, content = content)
}

/** Draws the content with a tooltip that the builder draws, its first child. */
fun NoriaContext.withTooltip(tooltip: NoriaContext.() -> Unit, content: NoriaContext.() -> Unit) {
  child("Tooltip") {
    child("TooltipContent", content = tooltip)
    content()
  }
}

sealed class MenuItem {
  data class Action(
    val text: String,
    val textColor: ThemeKey<Color>? = null,
    val shortcut: noria.ui.events.Input? = null,
    val enabled: Boolean = true,
    val icon: ThemeKey<String>? = null,
    val callback: (ActionContext) -> Unit,
  ) : MenuItem()

  object Separator : MenuItem()

  class Group(val text: String, val icon: ThemeKey<String>? = null, val items: List<MenuItem> = emptyList()) : MenuItem()
}

fun buildMenu(vararg items: MenuItem?): List<MenuItem> = items.filterNotNull()

/** A menu item for the action in the context, or null where it is hidden, or disabled and hideDisabled. */
fun NoriaContext.ActionMenuItem(
  action: Action,
  context: ActionContext,
  name: String? = null,
  description: String? = null,
  showShortcut: Boolean = true,
  paragraphStyle: NoriaParagraphStyle = NoriaParagraphStyle.oneLine,
  hideDisabled: Boolean = false,
  displayIcon: Boolean = false,
  rightIcon: ThemeKey<String>? = null,
  closePopup: Boolean = true,
): MenuItem.Action? {
  val presentation = action.present(context)?.presentation ?: return null
  if (presentation.hidden || (hideDisabled && !presentation.enabled)) return null
  @Suppress("UNCHECKED_CAST")
  return MenuItem.Action(
    text = name ?: presentation.name,
    shortcut = if (showShortcut) triggerToShortcut(action.id) else null,
    enabled = presentation.enabled,
    icon = if (displayIcon) presentation.icon as ThemeKey<String>? else null,
  ) { performAction(context, action.id) }
}

/** Draws the items; an item's click runs its callback in this context. */
fun NoriaContext.Menu(items: List<MenuItem?>) {
  child("Menu") { items.forEach { drawItem(it) } }
}

private fun NoriaContext.drawItem(item: MenuItem?) {
  when (item) {
    null -> {}
    is MenuItem.Separator -> child("Separator")
    is MenuItem.Group -> child("Group", item.text) { item.items.forEach { drawItem(it) } }
    is MenuItem.Action -> {
      val context = actionContext
      val node = child("MenuItem", item.text, if (item.enabled) ClickElement { item.callback(context) } else Modifier)
      item.shortcut?.let { node.attrs["shortcut"] = it.presentableName }
      if (!item.enabled) node.attrs["disabled"] = "true"
    }
  }
}

/** A context menu: its content draws the menu in the action context it is opened in. */
class MenuElement(val enabled: Boolean, val content: NoriaContext.(ActionContext) -> Unit) : Modifier.Element {
  override fun applyTo(context: NoriaContext) { context.node.attrs["menu"] = "context" }
}

fun Modifier.menu(enabled: Boolean, exclusivityGroupId: noria.ui.components.PopupExclusivityGroupId?, content: NoriaContext.(ActionContext) -> Unit): Modifier =
  then(MenuElement(enabled, content))
