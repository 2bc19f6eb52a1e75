/*
 * Checks the chat window layout: the header buttons, which panels render, the context-panel toggle
 * action, the main panel hiding itself, and the window's action context collector. Host commands
 * such as tab, chat and history create content. show() renders the window as a text tree, and the
 * assertions search that text. Tests call show() before a click or before reading mainVisible,
 * because clicks and the main panel's auto-hide both act on the latest render.
 */
package fleet.frontend.ui.layout.window

import fleet.frontend.ui.assertCallsOnRememberedAndLogsFailures
import com.jetbrains.rhizomedb.get
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.collectActions
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.conversationsHistoryPanel
import host.Host
import noria.model.ActionContext
import noria.model.CommonDataKeys
import noria.model.performAction
import noria.ui.core.Initiator
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class AirWindowTest {
  @TempDir
  lateinit var home: File

  /**
   * This id is passed straight to collectActions and performAction, which lets a test set the
   * initiator instead of going through run("perform ...").
   */
  private val contextPanel = AirActionIds.FocusAndToggleContextPanel.id

  private fun Host.mainVisible() = layout.mainPanel.visible

  /**
   * Keeps only the first word of each rendered line that starts with Chat, MainPanel or
   * ChatsHistory, giving the panels in render order; for example, a render with history shown
   * yields ChatsHistory, Chat, MainPanel.
   */
  private fun Host.shownParts() = show().lines().map { it.trim() }.filter { it.startsWith("Chat") || it.startsWith("MainPanel") || it.startsWith("ChatsHistory") }
    .map { it.substringBefore(' ') }

  @Test
  fun `header shows the chat buttons only with a conversation, new chat only for a non-empty chat, and the chat's name`() {
    val host = Host(home)
    var shown = host.show()
    // With no conversation, the header has no panel buttons and no add button, only the workspace
    // name.
    assertFalse(shown.contains("panel.left") || shown.contains("\"add\"") || shown.contains("panel.right"))
    assertTrue(shown.contains("Text \"workspace\""))
    host.run("chat")
    shown = host.show()
    // An empty chat shows add as disabled, and both panel buttons appear in their closed state.
    assertTrue(shown.contains("Button \"add\" icon=add disabled=true") && shown.contains("Button \"panel.left.closed\" [click]"))
    assertTrue(shown.contains("Button \"panel.right.closed\" [click]") && !shown.contains("Text \": \"") && shown.contains("MenuItem \"Show Context Panel\""))
    host.run("chat Release plan")
    shown = host.show()
    // Once the chat has a name, add becomes clickable and the name follows the workspace text
    // after ": " in the same row.
    assertTrue(shown.contains("Button \"add\" [click]") && shown.contains("Text \"workspace\"\n          Row\n            Text \": \"\n            Text \"Release plan\""))
  }

  @Test
  fun `window shows history, conversation and main panel each only while it has content and shows`() {
    val host = Host(home)
    assertEquals(listOf("MainPanel"), host.shownParts())
    host.run("tab A.kt")
    host.run("chat Plan")
    host.run("history Yesterday")
    // A history entry alone does not show the history panel; it appears only after the toggle
    // below.
    assertEquals(listOf("Chat", "MainPanel"), host.shownParts())
    host.run("perform toggle-chats-panel")
    assertEquals(listOf("ChatsHistory", "Chat", "MainPanel"), host.shownParts())
    host.run("history Older")
    assertEquals(listOf("Chat", "MainPanel"), host.shownParts())
    host.run("perform toggle-chats-panel")
    assertFalse(host.layout.conversationsHistoryPanel.visible)
  }

  @Test
  fun `toggle context panel is named by the main panel, hidden without a conversation, and hides or shows the main panel`() {
    val host = Host(home)
    // Returns the presentation of the single toggle action offered in the context, or null when
    // the action is not offered, which is the case before any conversation exists.
    fun presentation(context: ActionContext = host.window.actionContext) = collectActions(context, contextPanel).singleOrNull()?.second
    assertEquals(null, presentation())
    host.run("tab A.kt")
    host.run("chat Plan")
    // The name follows the main panel's state: "Hide" while it is visible, "Show" while it is
    // hidden.
    assertEquals("Hide Context Panel", presentation()!!.name)

    host.run("focus conversation")
    // With focus in the conversation, toggling through run leaves the main panel visible, while
    // the same action from the app menu hides it.
    host.run("perform toggle-context-panel")
    assertTrue(host.mainVisible())
    performAction(host.window.actionContext.put(CommonDataKeys.initiator, Initiator.AppMenu), contextPanel)
    assertFalse(host.mainVisible())
    assertEquals("Show Context Panel", presentation()!!.name)
    host.run("perform toggle-context-panel")
    assertTrue(host.mainVisible())
    host.run("perform toggle-context-panel")
    assertFalse(host.mainVisible())

    // Rendering first creates the header button, whose name flips between panel.right.closed and
    // panel.right.open as the main panel is hidden or shown.
    host.show()
    host.run("click panel.right.closed")
    assertTrue(host.mainVisible())
    host.show()
    host.run("click panel.right.open")
    assertFalse(host.mainVisible())
  }

  @Test
  fun `main panel hides itself once the conversation has children and no tab group holds a tab`() {
    val host = Host(home)
    host.run("tab A.kt")
    host.run("chat Plan")
    host.show()
    assertTrue(host.mainVisible())
    // The auto-hide is evaluated on render, so show() runs after each step before the visibility
    // is read.
    host.run("close A.kt")
    host.show()
    assertFalse(host.mainVisible())
    host.run("perform toggle-context-panel")
    host.show()
    assertTrue(host.mainVisible())
  }

  @Test
  fun `the window keeps its layout's action context collector`() {
    val host = Host(home)
    val window = host.window.actionContext[FleetDataKeys.window]!!
    // The collector attribute is read only after a render, and it must yield an action context
    // that carries this host's layout.
    host.show()
    val collector = window[WindowEntity.actionContextCollectorAttr]
    assertNotNull(collector)
    assertEquals(host.layout, collector!!.collectActionContext()[FleetDataKeys.windowLayout])
  }

  @Test
  fun `remembered callbacks call onRemembered and log a failure instead of throwing`() {
    // The shared helper gets a constructor reference for each of the four remembered callback
    // classes.
    assertCallsOnRememberedAndLogsFailures(::RememberedCallback1, ::RememberedCallback2, ::RememberedCallback3, ::RememberedCallback4)
  }
}
