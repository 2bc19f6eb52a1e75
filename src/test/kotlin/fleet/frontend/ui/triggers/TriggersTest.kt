/*
 * Checks that five action id enum constants each hold an id object whose own id string is the
 * expected full path, compared pairwise in list order.
 */
package fleet.frontend.ui.triggers

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class TriggersTest {
  @Test
  fun `id enums carry their full ids`() {
    assertEquals(listOf("debug/toggle-breakpoint", "go-to-panel/add-exception-breakpoint/open", "nb-text-input/confirm",
                        "debug/add-watch", "run/stop"),
                 listOf(DebugActionIds.ToggleBreakpoint.id, DebugActionIds.AddBreakpoint.id, DebugNotebookActionIds.Confirm.id,
                        DebugVarsActionIds.AddWatch.id, RunActionId.Stop.id).map { it.id })
  }
}
