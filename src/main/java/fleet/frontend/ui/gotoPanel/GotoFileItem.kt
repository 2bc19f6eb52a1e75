/*
 * Defines the rows of the go-to-file list and the result of one search. Each row kind supplies its
 * own id: file items use their address, and documents use their document id.
 */
package fleet.frontend.ui.gotoPanel

import fleet.api.FileAddress
import fleet.common.fs.RelativePath

/**
 * A row of the go-to-file list: a file or an open document, or a header or separator between
 * them. The id tells rows apart across renders.
 */
sealed class GotoFileItem {
  /**
   * Compared across renders to match a row with the same row from an earlier render.
   */
  abstract val id: Any

  data class FileItem(val fileName: String, val fileAddress: FileAddress, val relativePath: RelativePath?, val offset: Long?, val visible: Boolean) : GotoFileItem() {
    override val id: Any get() = fileAddress
  }

  data class Document(val documentId: String, val fileName: String, val visible: Boolean) : GotoFileItem() {
    override val id: Any get() = documentId
  }

  data class Header(val title: String) : GotoFileItem() {
    /**
     * Prefixed so that a header's id differs from its bare title string.
     */
    override val id: Any get() = "header:$title"
  }

  class Separator : GotoFileItem() {
    /**
     * Every separator instance shares this one id.
     */
    override val id: Any get() = "separator"
  }
}

/**
 * One search: the raw query, the query without its ":LINE", the matcher used, the line, and the
 * recent and found files.
 */
data class GotoFileResult(
  val rawQuery: String,
  val query: String,
  val matcherUsed: GotoMatcher,
  val line: Long?,
  val recents: List<GotoFileItem>,
  val found: List<GotoFileItem.FileItem>,
)
