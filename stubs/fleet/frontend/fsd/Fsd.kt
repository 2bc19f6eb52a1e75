// Stand-in for the host's file icons and folder dialog.
package fleet.frontend.fsd

import fleet.api.FileAddress
import fleet.common.document.DocumentEntity
import fleet.common.document.documentFileEntity
import fleet.compose.theme.ThemeKey
import fleet.frontend.icons.IconKeys
import fleet.frontend.layout.ConfirmDialogCommand
import fleet.frontend.layout.WindowEntity

fun FileAddress.fileIcon(): ThemeKey<String> = IconKeys.FileTypes.text

fun DocumentEntity.fileIcon(): ThemeKey<String>? = documentFileEntity?.fileAddress?.fileIcon()

/** The folder dialog: it opens at the initial path, and the person confirms that folder. */
suspend fun showSelectFolderDialog(window: WindowEntity, initialPath: FileAddress?, withinWorkspace: Boolean,
                                   onConfirm: suspend (FileAddress, WindowEntity) -> ConfirmDialogCommand) {
  println("host: folder dialog ${initialPath?.path}")
  if (initialPath != null) onConfirm(initialPath, window)
}
