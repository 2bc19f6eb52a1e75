package fleet.frontend.ui.workspaces

import noria.ui.core.FocusNode
import noria.ui.core.TestDataKey
import noria.ui.core.TestDataKeys

internal object WorkspaceDescriptionTestDataKeys : TestDataKeys("workspace.description") {
  // Built directly, so the name carries no "workspace.description" prefix
  val focusRef: TestDataKey<FocusNode> = TestDataKey("focus.ref")

  /**
   * Unlike focusRef, this name is made through key(), under this group's prefix.
   */
  val appeared: TestDataKey<Unit> = key("appeared")
}
