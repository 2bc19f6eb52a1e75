/*
 * Lists the confirm, arrow-up and arrow-down actions of a notebook text input as action ids.
 */
package fleet.frontend.ui.triggers

import noria.model.ActionId

enum class DebugNotebookActionIds(id: String) {
  Confirm("nb-text-input/confirm"),
  ArrowUp("nb-text-input/arrow-up"),
  ArrowDown("nb-text-input/arrow-down"),
  ;

  val id: ActionId = ActionId(id)
}
