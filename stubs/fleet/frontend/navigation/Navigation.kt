// Stand-in for the host's navigation: a location opens in a new editor at its offset or line.
package fleet.frontend.navigation

import fleet.api.FileAddress
import fleet.api.FileDescriptor
import fleet.api.Location
import fleet.api.SourcePosition
import fleet.common.document.EditorEntity
import fleet.frontend.document.openEditor
import fleet.frontend.layout.ShowOpts
import fleet.kernel.change
import fleet.navigation.common.api.ViewLocation

suspend fun navigate(address: FileAddress, offset: Long, opts: ShowOpts) = change {
  openEditor(address).also { it[EditorEntity.caretsAttr] = listOf(offset) }
}

sealed class NavigationCaretPosition {
  data class LineColumn(val line: Long, val column: Long = 0) : NavigationCaretPosition()
}

/** A file to show, at an offset or at caret positions. */
data class FileViewLocation(val fileAddress: FileAddress, val offset: Long, val caretPositions: List<NavigationCaretPosition>? = null)

const val fileViewId = "file"

fun Location.toFileViewLocation(): FileViewLocation? = when (this) {
  is FileDescriptor.Address -> FileViewLocation(fileAddress, 0)
  is SourcePosition -> FileViewLocation(fileAddress, offset)
  else -> null
}

suspend fun navigate(viewLocation: ViewLocation) {
  val location = viewLocation.location as FileViewLocation
  change {
    val editor = openEditor(location.fileAddress)
    val line = (location.caretPositions?.firstOrNull() as? NavigationCaretPosition.LineColumn)?.line
    val text = editor.document.text.string
    val offset = line?.let { l -> text.lineSequence().take(l.toInt()).sumOf { it.length + 1 }.toLong().coerceAtMost(text.length.toLong()) }
    editor[EditorEntity.caretsAttr] = listOf(offset ?: location.offset)
  }
}

enum class RenderLocation { Default, CustomInView }
