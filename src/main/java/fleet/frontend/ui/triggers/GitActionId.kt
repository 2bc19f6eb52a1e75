/*
 * Gives each Git context-menu action a fixed string id under git/ and exposes it as an ActionId.
 */
package fleet.frontend.ui.triggers

import noria.model.ActionId

/**
 * The Git actions of the editor's context menu, each id under git/.
 */
enum class GitActionId(id: String) {
  GitBlame("git/blame"),
  GitFileHistory("git/file-history"),
  GitRevert("git/revert"),
  GitCompareWithBranch("git/compare-with-branch"),
  GitCompareWithCommit("git/compare-with-commit"),
  ;

  /**
   * The plain string given to each constant is wrapped once, when the constant is created, into
   * this ActionId.
   */
  val id: ActionId = ActionId(id)
}
