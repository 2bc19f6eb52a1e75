/*
 * Defines action ids for run configuration actions such as deleting, copying, rerunning and
 * stopping, each wrapping a string under run/.
 */
package fleet.frontend.ui.triggers

import noria.model.ActionId

enum class RunActionId(id: String) {
  DeleteConfiguration("run/delete-configuration"),
  CopyConfiguration("run/copy-configuration"),
  RunInContext("run/run-in-context"),
  RunCurrentFile("run/run-current-file"),
  Rerun("run/rerun"),
  Stop("run/stop");

  val id: ActionId = ActionId(id)
}
