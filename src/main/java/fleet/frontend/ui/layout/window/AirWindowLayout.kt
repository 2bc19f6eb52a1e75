/*
 * Lays out the conversation window and registers its panel toggle actions. AirWindowLayout keeps
 * remembered state across recompositions: the window its layout change effect was started for, and
 * whether the main panel was last seen empty. With this state, each effect starts once per window
 * or once per change to empty, not on every draw.
 */
package fleet.frontend.ui.layout.window

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.frontend.actions.actions
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.WindowLayoutEntity
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.runNow
import noria.NoriaContext
import noria.model.buildAction
import noria.remember
import noria.ui.components.split.SplitModel
import noria.ui.components.split.SplitViewOptions
import noria.ui.components.split.splitView
import noria.ui.core.ActionContextCollector
import noria.ui.core.actionContextCollector

/**
 * Corner shape for split panels.
 */
internal val islandSplitPanelShape = RoundedCornerShape(8.dp)

/**
 * Returns a new options object on each call, with an 8 dp gap between panels.
 */
internal fun islandSplitViewOptions(): SplitViewOptions = SplitViewOptions(gap = 8.dp)

/**
 * The conversation window: its header, then the sidebar with the conversations history beside
 * the conversation and the main panel. The window keeps the action context collector of its
 * layout, and the main panel hides itself when the conversation gets children while no tab group
 * holds a tab.
 */
@Composable
fun NoriaContext.AirWindowLayout(pluginScope: PluginScope, windowEntity: WindowEntity, windowLayoutEntity: WindowLayoutEntity, mainPanelView: () -> Unit) {
  // Remembered and attached to the Column, so the layout change effect and the children share one
  // collector.
  val actionContextCollector = remember { ActionContextCollector() }
  val mainPanelEmpty = remember { mutableStateOf(false) }
  // The window the layout change effect was last started for; it is null until the first draw.
  val collectorWindow = remember { mutableStateOf<WindowEntity?>(null) }
  Column(Modifier.actionContextCollector(actionContextCollector)) {
    // Starts the effect once per window, and again only when a different window entity is drawn.
    if (collectorWindow.value != windowEntity) {
      runNow { AirWindowLayoutChangeEffect(windowEntity, actionContextCollector)(pluginScope.coroutineScope) }
      collectorWindow.value = windowEntity
    }
    // The condition is evaluated on every draw.
    val closeMainPanel = IdentityBoolean(CloseMainPanelOnEmptyCondition(windowLayoutEntity)())
    // Runs only on a change from false to true; while the condition stays true, the effect is not
    // started again.
    if (closeMainPanel && !mainPanelEmpty.value) {
      runNow { CloseMainPanelOnEmptyEffect(pluginScope, windowLayoutEntity)(pluginScope.coroutineScope, closeMainPanel) }
    }
    // Stored on every draw, so a later false lets the effect start again the next time the
    // condition turns true.
    mainPanelEmpty.value = closeMainPanel
    AirWindowHeaderContent(windowLayoutEntity, windowEntity)(this)
    // The sidebar and the main content sit in a split whose sidebar width comes from SidebarWidth.
    splitView(SplitModel(SidebarWidth()), content = AirWindowSplitContent(windowLayoutEntity, mainPanelView))
  }
}

/**
 * Registers the actions that toggle the context panel and the chats panel, each under its action
 * id.
 */
fun ContributionScope.airWindowActions() {
  actions(
    buildAction(AirActionIds.FocusAndToggleContextPanel.id, "Toggle Context Panel", ToggleContextPanelAction),
    buildAction(AirActionIds.FocusAndToggleChatsPanel.id, "Toggle Chats Panel", ToggleChatsPanelAction),
  )
}
