/*
 * Checks the application menu built from registered actions. The test registers a Greet action and
 * binds a key to it, then renders and reads the menu from the host's window manager. It checks the
 * item's shortcut, the initiator passed on click, and that the handler object survives
 * re-registration but runs the newest action. It also checks that Show Context Menu appears only
 * once a file is open, and that applying an empty menu throws. Actions.registered and
 * Keymap.bindings are global, and the bindings are cleared at the end.
 */
package fleet.frontend.ui.menu

import host.Host
import noria.model.Action
import noria.model.ActionId
import noria.model.ActionPresentation
import noria.model.Actions
import noria.model.CommonDataKeys
import noria.ui.components.Keymap
import noria.ui.core.Initiator
import noria.ui.events.Input
import noria.windowManagement.api.ApplicationMenu
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.junit.jupiter.api.io.TempDir
import java.io.File

class SystemMenuTest {
  @TempDir
  lateinit var home: File

  @Test
  fun `app menu offers the focused context's actions with shortcuts, keeps one handler per item running the newest action, and is set on the dispatch thread`() {
    val host = Host(home)
    val id = ActionId("test/greet")
    val performed = mutableListOf<String>()
    // Removes any action with this id before adding one, so exactly one Greet exists and only its
    // perform lambda differs between versions.
    fun register(version: String) {
      Actions.registered.removeIf { it.id == id }
      Actions.registered += Action(id, presentation = ActionPresentation("Greet"), perform = { performed += "$version ${it[CommonDataKeys.initiator]}" })
    }
    register("first")
    Keymap.bindings[id] = Input("Ctrl+G")
    host.show()
    val item = host.windowManager.menu!!.items.single { it.name == "Greet" }
    assertEquals("Ctrl+G", item.shortcut.toString())
    host.run("click MenuItem \"Greet\"")
    assertEquals(listOf("first ${Initiator.AppMenu}"), performed)

    register("second")
    host.show()
    // The menu item keeps the same callback object across renders, yet calling it runs the action
    // registered second.
    assertSame(item.callback, host.windowManager.menu!!.items.single { it.name == "Greet" }.callback)
    item.callback.lambda()
    assertEquals("second ${Initiator.AppMenu}", performed.last())
    assertTrue(host.windowManager.menu!!.items.none { it.name == "Show Context Menu" })
    File(home, "workspace/a.txt").writeText("")
    host.run("open a.txt")
    host.show()
    assertTrue(host.windowManager.menu!!.items.any { it.name == "Show Context Menu" })

    // Invoking the apply action directly from the test thread is expected to fail with
    // IllegalArgumentException.
    assertThrows<IllegalArgumentException> { SystemMenuApplyAction(host.windowManager, ApplicationMenu(emptyList()))() }
    Keymap.bindings.clear()
  }
}
