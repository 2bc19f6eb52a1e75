/*
 * Draws the window header's toolbar and its widgets. Toolbars lay their parts out in one row, in
 * call order. The header action button attaches a remembered collector to its Box and finds its
 * action's presentation through it. On click, it performs the action in a mouse-initiated scope
 * built on that same collector. Several widgets draw nothing.
 */
package fleet.frontend.ui.layout.window

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import fleet.compose.theme.ThemeKey
import fleet.compose.theme.components.GhostButton
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.UiText
import fleet.frontend.actions.collectActions
import fleet.frontend.icons.IconKeys
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.WindowHeaderEntity
import noria.NoriaContext
import noria.model.ActionId
import noria.model.performAction
import noria.remember
import noria.ui.core.ActionContextCollector
import noria.ui.core.Initiator
import noria.ui.core.actionContextCollector
import noria.ui.events.HandlerScope

/**
 * The window's toolbar: the header's content drawn in a row with the modifier.
 */
@Composable
internal fun mainToolbar(context: NoriaContext, header: WindowHeaderEntity, modifier: Modifier, content: (NoriaContext, WindowHeaderEntity) -> Unit) {
  // The content gets the row's context and the header, so it draws its own parts into the row.
  context.Row(modifier = modifier) { content(this, header) }
}

/**
 * A toolbar of four parts in order: the left content, the workspace, the center and the right content.
 */
@Composable
internal fun NoriaContext.toolbarWithCenteredWorkspace(leftContent: RowScope.() -> Unit,
                                                      workspace: RowScope.() -> Unit,
                                                      center: RowScope.() -> Unit,
                                                      rightContent: RowScope.() -> Unit) {
  // The parts appear left to right in the order they are called here.
  Row {
    leftContent()
    workspace()
    center()
    rightContent()
  }
}

@Composable
internal fun RowScope.MenuAndLogo() {
  // Draws only the logo icon.
  Icon(IconKeys.logo)
}

/** Draws nothing: the host publishes no statistics. */
@Composable
internal fun RowScope.StatsWidget() {}

/** Draws nothing: the host measures no action latency. */
@Composable
internal fun RowScope.ActionLatencyWidget() {}

/** Draws nothing: the host reports no progress. */
@Composable
internal fun RowScope.Progress() {}

/** Draws nothing: no plugin extends the toolbar. */
@Composable
internal fun RowScope.ToolbarExtensions() {}

/**
 * The name of the window's workspace.
 */
@Composable
internal fun NoriaContext.Workspace(window: WindowEntity) {
  // A window without a workspace name shows empty text.
  UiText(window.workspaceName ?: "")
}

/**
 * A button with the action's icon, or the given one, that performs the action as a mouse event;
 * nothing while the action is hidden or unavailable where the button stands.
 */
@Composable
internal fun RowScope.HeaderActionIconButton(actionId: ActionId, modifier: Modifier = Modifier, icon: ThemeKey<String>? = null, enabled: Boolean = true) {
  // Remembered so the collector stays the same across recompositions and clicks use the button's
  // own position.
  val actionContextCollector = remember { ActionContextCollector() }
  Box(Modifier.actionContextCollector(actionContextCollector)) {
    // Returns from the Box when the action gives no presentation here, so nothing at all is drawn.
    val presentation = collectActions(actionContextCollector.collectActionContext(), actionId).firstOrNull()?.second ?: return@Box
    @Suppress("UNCHECKED_CAST")
    val iconKey = icon ?: presentation.icon as? ThemeKey<String> ?: IconKeys.logo
    // The button is enabled only when both the caller and the presentation allow it.
    GhostButton(icon = iconKey, enabled = enabled && presentation.enabled, modifier = modifier) {
      // The context is collected at click time and marked as coming from a mouse event.
      performAction(HandlerScope(actionContextCollector, Initiator.MouseEvent).actionContext, actionId)
    }
  }
}
