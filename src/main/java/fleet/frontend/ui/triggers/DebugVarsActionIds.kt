/*
 * Holds action ids for the watch and variable actions of the debugger views, each wrapping its
 * constructor string unchanged.
 */
package fleet.frontend.ui.triggers

import noria.model.ActionId

enum class DebugVarsActionIds(id: String) {
  AddWatch("debug/add-watch"),
  EditWatch("debug/edit-watch"),
  DeleteWatch("debug/delete-watch"),
  OpenWatchContextMenu("debug/open-watch-context-menu"),
  Open("debug/open-variable-context-menu"),
  CopyVarValue("debug/copy-variable-value"),
  CopyVarName("debug/copy-variable-name"),
  CopyVarType("debug/goto-variable-type"),
  CopyVarDef("debug/goto-variable-definition"),
  ;

  /**
   * Built once per constant when the enum is initialized.
   */
  val id: ActionId = ActionId(id)
}
