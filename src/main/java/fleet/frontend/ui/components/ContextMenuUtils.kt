/*
 * Builds context-menu entries from triggers. Each entry comes from looking up the actions for a
 * trigger in an action context and wrapping the first match as a menu item. The collector overload
 * gathers an action context and then defers to the context overload. The Copy menu modifier uses
 * that same overload to build a one-item menu for selected text.
 */
package fleet.frontend.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import fleet.compose.theme.ThemeKey
import fleet.compose.theme.components.ActionMenuItem
import fleet.compose.theme.components.Menu
import fleet.compose.theme.components.MenuItem
import fleet.compose.theme.components.menu
import fleet.compose.theme.text.NoriaParagraphStyle
import fleet.frontend.actions.collectActions
import noria.NoriaContext
import noria.impl.RTclosure
import noria.impl.RTenterScope
import noria.impl.RTexitScope
import noria.model.ActionContext
import noria.model.CommonDataKeys
import noria.model.Trigger
import noria.ui.components.PopupExclusivityGroupId
import noria.ui.core.ActionContextCollector
import noria.ui.text.selection.SelectionActionIds

@Composable
public fun NoriaContext.actionMenuItem(trigger: Trigger, actionContextCollector: ActionContextCollector, name: String? = null, hideDisabled: Boolean = false, displayIcon: Boolean = false, rightIcon: ThemeKey<String>? = null, closePopup: Boolean = true): MenuItem.Action? {
  RTenterScope(81)
  // Only some arguments are forwarded to the ActionContext overload. Description, showShortcut and
  // paragraphStyle fall back to their defaults: no description, shortcut shown, one-line style.
  val menuItem = actionMenuItem(trigger = trigger, context = actionContextCollector.collectActionContext(), name = name, hideDisabled = hideDisabled, displayIcon = displayIcon, rightIcon = rightIcon, closePopup = closePopup)
  RTexitScope()
  return menuItem
}

@Composable
public fun NoriaContext.actionMenuItem(trigger: Trigger, context: ActionContext, name: String? = null, description: String? = null, showShortcut: Boolean = true, paragraphStyle: NoriaParagraphStyle = NoriaParagraphStyle.oneLine, hideDisabled: Boolean = false, displayIcon: Boolean = false, rightIcon: ThemeKey<String>? = null, closePopup: Boolean = true): MenuItem.Action? {
  // The context is marked as invoked from a menu before the lookup. This marked context, not the
  // caller's, is also the one the menu item receives.
  val preparedActionContext = context.put(CommonDataKeys.invokedFromMenu, Unit, 0)
  // Only the first collected action is used. When none match the trigger, the function returns
  // null rather than an item.
  val pair = collectActions(context = preparedActionContext, trigger = trigger).firstOrNull()
  return if (pair == null) null else {
    RTenterScope(82)
    val menuItem = ActionMenuItem(pair.first, preparedActionContext, name, description, showShortcut, paragraphStyle, hideDisabled, displayIcon, rightIcon, closePopup)
    RTexitScope()
    menuItem
  }
}

public fun Modifier.copySelectedTextMenu(exclusivityGroupId: PopupExclusivityGroupId? = null): Modifier {
  // The closure captures nothing, so its array is empty, and it builds the menu from the action
  // context it is invoked with.
  return this.menu(true, exclusivityGroupId, RTclosure(arrayOf<Any?>(), fun NoriaContext.(actionContext: ActionContext) {
    RTenterScope(84)
    val copyActionId = SelectionActionIds.Copy.id
    RTenterScope(83)
    // The item targets the selection Copy action id, with its shortcut hint hidden.
    val copyItem = actionMenuItem(copyActionId, actionContext, showShortcut = false)
    RTexitScope()
    Menu(listOf(copyItem))
    RTexitScope()
  }))
}
