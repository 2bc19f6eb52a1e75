/*
 * Shows place collections as a view: a settings entity for grouping, the list of places, a tab
 * header with search, and the resizable interline. placesView registers a renderer that makes sure
 * a settings entity exists, grouping by file by default, then builds the view from the header, tab
 * column and renderer. Clicking a place navigates to its location with focus.
 */
package fleet.frontend.ui.places

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.background
import androidx.compose.foundation.onClick
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import fleet.api.FileDescriptor
import fleet.api.Location
import fleet.api.SourcePosition
import fleet.common.places.PlaceCollectionEntity
import fleet.common.places.PlaceEntity
import fleet.compose.theme.components.GhostButton
import fleet.compose.theme.components.UiText
import fleet.compose.theme.layout.Resizer
import fleet.frontend.editor.components.EntityBasedInterline
import fleet.frontend.icons.icon
import fleet.frontend.layout.ShowOpts
import fleet.frontend.navigation.ViewDescription
import fleet.frontend.navigation.navigate
import fleet.frontend.navigation.registerView
import fleet.frontend.places.PlaceCollectionInterlineEntity
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.serialization.builtins.serializer
import noria.NoriaContext
import noria.remember
import noria.ui.components.TextInput
import noria.ui.components.createTextInputData
import noria.ui.components.textInputModel
import noria.ui.components.list.SpeedSearchOptions
import noria.ui.core.ActionContextCollector
import noria.ui.core.Initiator
import noria.ui.events.HandlerScope

/** The padding above and below a places interline, outside its resizable area. */
internal val PADDING_ABOVE_INTERLINE: Dp = 4.dp
internal val PADDING_BELOW_INTERLINE: Dp = 4.dp

/**
 * Where a place collection is shown: its name, when it has one of its own, and whether its places
 * may be grouped.
 */
data class PlacesViewLocation(val placeCollection: PlaceCollectionEntity, val displayName: String?, val allowGrouping: Boolean)

/**
 * How the places tree groups its places.
 */
data class PlacesTreeGroupSettingsEntity(override val eid: EID) : Entity {
  /**
   * A single entity of this type holds the grouping flag; placesView creates it on first use.
   */
  companion object : EntityType<PlacesTreeGroupSettingsEntity>(PlacesTreeGroupSettingsEntity::class, ::PlacesTreeGroupSettingsEntity) {
    val groupByFileAttr = requiredValue("groupByFile", Boolean.serializer())
  }

  val groupByFile by groupByFileAttr
}

/**
 * Only source positions and file addresses have a file name; any other location gives null.
 */
private fun Location.fileName(): String? = when (this) {
  is SourcePosition -> fileAddress.path.name
  is FileDescriptor.Address -> fileAddress.path.name
  else -> null
}

/**
 * The collection's places, each opening its location, grouped by file where grouping is allowed
 * and set; "Nothing found" without places.
 */
@Composable
internal fun placeCollectionView(app: NoriaContext, placeCollection: PlaceCollectionEntity, background: Color,
                                 treeGroupSettingsEntity: PlacesTreeGroupSettingsEntity, allowGrouping: Boolean, clientId: String) {
  val places = placeCollection.places
  // Built from the plugin scope current in this composition; it launches the navigation sagas of
  // place clicks.
  val pluginScope = PluginScope(fleet.frontend.localPluginScope.current.coroutineScope)
  // A local helper so every place row opens its location the same way, with focus.
  fun NoriaContext.place(place: PlaceEntity) =
    UiText(place.name, modifier = Modifier.onClick { pluginScope.saga { navigate(place.location, ShowOpts(focus = true)) } })
  app.Column(Modifier.background(background)) {
    when {
      // An empty collection shows the empty-result content and nothing else.
      places.isEmpty() -> Box(content = EmptyResultContent)
      // Grouped only when the location allows it and the setting is on. Places without a file name
      // fall into a group with an empty name. Example: places in a.kt, b.kt and a.kt form the
      // groups a.kt (2) and b.kt (1), in first-seen order.
      allowGrouping && treeGroupSettingsEntity.groupByFile ->
        places.groupBy { it.location.fileName() ?: "" }.forEach { (file, inFile) -> Column { UiText(file); inFile.forEach { place(it) } } }
      else -> places.forEach { place(it) }
    }
  }
}

/**
 * The tab's header: its title, the button that activates the tree's search, and the search field while it is active.
 */
@Composable
internal fun NoriaContext.PlacesTabHeader(treeFocusRequester: FocusRequester, search: SpeedSearchOptions.Custom, title: NoriaContext.() -> Unit, modifier: Modifier) {
  // Remembered so the handler scope uses the same collector on every draw.
  val actionContextCollector = remember { ActionContextCollector() }
  Row(modifier = modifier) {
    title()
    // Search is activated as a mouse-initiated event.
    GhostButton(icon("search")) { SearchActivateHandler(search)(HandlerScope(actionContextCollector, Initiator.MouseEvent)) }
    // The field is shown only while search is active, and its remembered input lives only while it
    // is shown.
    if (search.isActive.value) TextInput(remember { textInputModel(mutableStateOf(createTextInputData())) }, placeholder = "Search")
  }
}

/**
 * The resizer of a places interline: its size from the stored height, and the update that stores
 * a new one.
 */
@Composable
fun NoriaContext.PlacesInterline(interlineEntity: PlaceCollectionInterlineEntity, interline: EntityBasedInterline, lineHeight: Dp) {
  // The size proposal and the update both work in units of the line height.
  Resizer(InterlineSizeProposal(interlineEntity, lineHeight), InterlineSizeUpdate(lineHeight, interlineEntity, interline))
}

/**
 * Registers the places view: a place collection with its header, its title and search, and its
 * places, grouped as its location allows.
 */
fun ContributionScope.placesView(pluginScope: PluginScope) {
  registerView(PlacesViewLocation::class) { handle ->
    val location = handle.view.location
    // Creates the settings entity with grouping by file only when none exists; later views reuse
    // the existing one.
    val settings = PlacesTreeGroupSettingsEntity.singleOrNull() ?: change {
      new(PlacesTreeGroupSettingsEntity) { set(PlacesTreeGroupSettingsEntity.groupByFileAttr, true) }
    }
    // Search starts inactive for each new view.
    val search = SpeedSearchOptions.Custom(MutableStateFlow(false))
    val title = TitleContent(location.placeCollection, handle.view, pluginScope)
    // The tab column makes a new focus requester every time it runs, and the view reports no
    // location of its own.
    ViewDescription(header = HeaderConfig(location, location.placeCollection),
                    tabColumn = { PlacesTabColumn(FocusRequester(), search, title)(this) },
                    render = ViewRenderer(location.placeCollection, settings, location, handle),
                    locationProvider = NoLocationProvider)
  }
}
