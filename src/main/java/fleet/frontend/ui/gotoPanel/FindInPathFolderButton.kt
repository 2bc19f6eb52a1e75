/*
 * Renders a folder-icon ghost button that opens a folder picker restricted to the workspace and
 * passes the chosen address to the caller's confirmFileDialog callback. The button is enabled only
 * while hasAttachedWorkspaceRoots() is true. A press launches a saga on the plugin scope, which
 * reads the current path text once and derives the dialog's starting folder from the first shared
 * workspace root.
 */
package fleet.frontend.ui.gotoPanel

import fleet.api.FileAddress
import fleet.api.child
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.compose.theme.components.GhostButton
import fleet.compose.theme.components.modifiers.tooltip
import fleet.frontend.fsd.showSelectFolderDialog
import fleet.frontend.icons.IconKeys
import fleet.frontend.layout.ConfirmDialogCommand
import fleet.frontend.localPluginScope
import fleet.frontend.ui.layout.window.localWindowEntity
import fleet.frontend.ui.places.searchView.hasAttachedWorkspaceRoots
import fleet.kernel.saga
import androidx.compose.ui.Modifier
import noria.NoriaContext
import noria.readNonReactive
import noria.ui.components.TextInputModel

internal fun NoriaContext.SelectFolderButton(
    path: TextInputModel,
    confirmFileDialog: suspend (FileAddress) -> Unit,
) {
    // Window and plugin scope are captured during composition because the press handler runs
    // later, inside the saga.
    val window = localWindowEntity.current
    val pluginScope = localPluginScope.current
    GhostButton(
        icon = IconKeys.Folder,
        enabled = hasAttachedWorkspaceRoots(),
        modifier = Modifier.tooltip("Select Folder"),
        onPress = {
            pluginScope.saga {
                val firstRoot = SharedWorkspaceRootEntity.all().firstOrNull()
                // The text is read without tracking, since it is only needed at the moment of the
                // press.
                val pathValue = path.state.readNonReactive().content.trim().toString()
                // For example, "/src" opens the dialog at the root itself, while " src/main/ "
                // becomes "src/main" under the root; with no root, initialPath is null.
                val folderToShowFirst = if (pathValue.startsWith('/')) {
                    // absolute path
                    firstRoot?.dirAddress
                }
                else {
                    // relative path, join with workspace root
                    firstRoot?.dirAddress?.child(pathValue.trim('/', '\\'))
                }
                // The second onConfirm argument is ignored, and the dialog closes after the
                // callback returns.
                showSelectFolderDialog(
                    window,
                    initialPath = folderToShowFirst,
                    withinWorkspace = true,
                    onConfirm = { address, _ ->
                        confirmFileDialog(address)
                        ConfirmDialogCommand.CLOSE
                    }
                )
            }
        }
    )
}
