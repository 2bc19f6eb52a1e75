/*
 * Wraps each workspace action's string identifier, such as renaming, in an ActionId.
 */
package fleet.frontend.ui.workspaces

import noria.model.ActionId

enum class WorkspaceActionIds(id: String) {
  StartRename("workspace/start-renaming");

  val id: ActionId = ActionId(id)
}
