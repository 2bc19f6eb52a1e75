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
import com.jetbrains.rhizomedb.get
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

/** A preview of the location: its file, and its line where it has one. */
fun noria.NoriaContext.LocationPreview(location: ViewLocation) {
  val file = location.location as? FileViewLocation ?: return
  val line = (file.caretPositions?.firstOrNull() as? NavigationCaretPosition.LineColumn)?.line
  child("Preview", file.fileAddress.path.toString() + (line?.let { ":${it + 1}" } ?: ""))
}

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
    val offset = line?.let { l -> text.lineSequence().take(l.toInt().coerceAtLeast(0)).sumOf { it.length + 1 }.toLong().coerceAtMost(text.length.toLong()) }
    editor[EditorEntity.caretsAttr] = listOf(offset ?: location.offset)
  }
}

enum class RenderLocation { Default, CustomInView }

/** A view: where it shows what, in a tab or in none. */
data class ViewEntity<L>(override val eid: com.jetbrains.rhizomedb.EID) : com.jetbrains.rhizomedb.Entity {
  companion object : com.jetbrains.rhizomedb.EntityType<ViewEntity<*>>(ViewEntity::class, { ViewEntity<Any>(it) }) {
    val locationAttr = requiredTransient<Any>("location")
    val tabAttr = optionalRef<fleet.frontend.layout.LayoutEntity>("tab")
  }

  @Suppress("UNCHECKED_CAST")
  val location: L get() = this[locationAttr] as L
}

/** Opens the location: a file in a new editor at its offset; the view that shows it. */
suspend fun navigate(location: Location, opts: ShowOpts): ViewEntity<*> {
  location.toFileViewLocation()?.let { navigate(it.fileAddress, it.offset, opts) }
  return change { new(ViewEntity) { set(ViewEntity.locationAttr, location) } }
}

class ViewHeaderBuilder {
  var displayName: String? = null
    private set

  fun setDisplayName(name: String) { displayName = name }
}

class RenderOptions

/** A view's handle: its location, and the client it is shown for. */
class ViewHandle<L>(val view: ViewEntity<L>, private val clientId: String) {
  fun get(): String = clientId
}

/** How a kind of view is shown: its header, its tab column, its content. */
class ViewDescription(
  val header: (ViewHeaderBuilder) -> Unit,
  val tabColumn: noria.NoriaContext.() -> Unit,
  val render: (noria.NoriaContext, RenderOptions) -> Unit,
  val locationProvider: () -> Any?,
)

/** The registered views, by the class of their location. */
object Views {
  val byLocation = linkedMapOf<kotlin.reflect.KClass<*>, (ViewHandle<*>) -> ViewDescription>()
}

@Suppress("UNCHECKED_CAST")
fun <L : Any> fleet.kernel.plugins.ContributionScope.registerView(location: kotlin.reflect.KClass<L>, describe: (ViewHandle<L>) -> ViewDescription) {
  Views.byLocation[location] = describe as (ViewHandle<*>) -> ViewDescription
}
