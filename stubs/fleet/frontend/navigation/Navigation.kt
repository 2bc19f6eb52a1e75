// Stand-in for the host's navigation: a file address opens in a new editor at the offset.
package fleet.frontend.navigation

import fleet.api.FileAddress
import fleet.common.document.EditorEntity
import fleet.frontend.document.openEditor
import fleet.frontend.layout.ShowOpts
import fleet.kernel.change

suspend fun navigate(address: FileAddress, offset: Long, opts: ShowOpts) = change {
  openEditor(address).also { it[EditorEntity.caretsAttr] = listOf(offset) }
}
