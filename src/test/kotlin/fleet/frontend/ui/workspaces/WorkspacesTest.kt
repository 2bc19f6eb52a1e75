/*
 * Exercises the workspaces UI on a Host whose home is a temporary directory: clicking a stopped
 * remote workspace's buttons and reading what the host logs, then an entity's attribute and the
 * strings of ids and test data keys.
 */
package fleet.frontend.ui.workspaces

import fleet.kernel.change
import host.Host
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import fleet.frontend.ui.out
import java.io.File

class WorkspacesTest {
  @TempDir
  lateinit var home: File

  @Test
  fun `remote workspace panel shows the availability's actions and runs each through the host`() {
    val host = Host(home)
    host.run("remote ws1")
    assertTrue(host.show().contains("Text \"Workspace ws1 is stopped\"\n    Button \"Read More\" [click]\n    Button \"Show Welcome Screen\" [click]\n    Button \"Start Workspace\" [click]"))
    // Clicks the three buttons in this order; out returns what the host printed meanwhile, one
    // line per click.
    val out = host.out("click Read More", "click Show Welcome Screen", "click Start Workspace")
    // trimIndent drops the closing line, so the newline is added back to match the end of the last
    // printed line.
    assertEquals("""
      host: open https://localhost/docs/workspaces
      host: supervisor default showWelcomeScreen {config={"workspaceName":"ws1","reason":"stopped"}}
      host: supervisor default perform start-workspace ws1
    """.trimIndent() + "\n", out)
  }

  @Test
  fun `workspace entities, ids and test data keys`() {
    Host(home)
    val name = change { new(WorkspaceAdditionalNameEntity) }
    // The text attribute was never set on the new entity, so reading it gives null.
    assertNull(name.text)
    change { name[WorkspaceAdditionalNameEntity.textAttr] = "Backend" }
    assertEquals("Backend", name.text)
    assertEquals(listOf("workspace/start-renaming", "focus.ref", "workspace.description.appeared"),
                 listOf(WorkspaceActionIds.StartRename.id.id, WorkspaceDescriptionTestDataKeys.focusRef.name, WorkspaceDescriptionTestDataKeys.appeared.name))
  }
}
