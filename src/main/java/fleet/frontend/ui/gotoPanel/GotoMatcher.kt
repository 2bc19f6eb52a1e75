/*
 * Matches go-to queries and lists recently opened files. GotoMatcher turns a query into a text
 * matcher over its space-separated pieces. getRecentFiles uses that matcher to keep the files of
 * open editors whose name and relative path match.
 */
package fleet.frontend.ui.gotoPanel

import fleet.api.parent
import fleet.common.document.EditorEntity
import fleet.common.document.documentFileEntity
import fleet.common.fs.RelativePath
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.compose.theme.text.TextMatching

/**
 * Matches a text that holds every space-separated piece of the query.
 */
data class GotoMatcher(val query: String, val ignoreCase: Boolean = false) {
  /**
   * Example: "ab  cd" splits to ["ab", "", "cd"], and the filter keeps ["ab", "cd"]; a blank query
   * yields no pieces.
   */
  fun toMatcher(): TextMatching.Matcher = TextMatching.Matcher(query.split(' ').filter { it.isNotBlank() }, ignoreCase)
}

/**
 * The files open in editors whose "name/path" matches, the last opened first; the one shown in the
 * last editor is the visible one.
 */
internal fun getRecentFiles(matcher: GotoMatcher): List<GotoFileItem> {
  val textMatcher = matcher.toMatcher()
  // Reversed so the last editor comes first; editors without a file entity are dropped.
  val files = EditorEntity.all().reversed().mapNotNull { it.document.documentFileEntity?.fileAddress }
  // distinct keeps the first, most recent occurrence. files.first() is reached only inside this
  // loop, so an empty list never calls it.
  return files.distinct().mapNotNull { address ->
    val root = SharedWorkspaceRootEntity.all().firstOrNull { address.path.relativeSegmentsTo(it.dirAddress.path) != null }
    // Measured from the parent directory, so the file's own name is not among the segments.
    val relativePath = root?.let { address.parent()?.path?.relativeSegmentsTo(it.dirAddress.path)?.let { segments -> RelativePath(it.dirAddress, segments) } }
    GotoFileItem.FileItem(address.path.name, address, relativePath, null, address == files.first())
      .takeIf { textMatcher.matchedRanges("${it.fileName}/${relativePath?.joinToString() ?: ""}") != null }
  }
}
