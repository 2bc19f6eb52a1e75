/*
 * Lists the log-related actions, each pairing a constant with its action id string.
 */
package fleet.frontend.ui.help

import noria.model.ActionId

/**
 * The logs actions, each id under logs/.
 */
enum class LogsActionId(id: String) {
  CaptureScreenshots("logs/capture-screenshots"),
  ShowLogs("logs/show-in-editor"),
  ShowLogsInFinder("logs/show-in-file-manager"),
  CollectLogs("logs/collect"),
  ShowWorkspaceLogs("logs/show-workspace-logs"),
  ShowWorkspaceBackendLogs("logs/show-workspace-backend-logs"),
  ShowRpcLogs("logs/show-rpc-logs"),
  OpenLogsConfiguration("logs/open-configuration"),
  OpenFsdLogsConfiguration("logs/open-fsd-configuration"),
  ;

  /**
   * Built once per constant from the string passed to the constructor.
   */
  val id: ActionId = ActionId(id)
}
