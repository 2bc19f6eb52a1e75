/*
 * Draws a selectable go-to list beside a preview of the selected item's location. The list state
 * is keyed by the query id, and selectable items get click handlers. After drawing, the current
 * selection and the list actions are handed to onRenderLastItem.
 */
package fleet.frontend.ui.gotoPanel

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.onClick
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import fleet.frontend.navigation.LocationPreview
import fleet.frontend.navigation.navigate
import fleet.kernel.change
import fleet.navigation.common.api.ViewLocation
import kotlinx.coroutines.runNow
import noria.NoriaContext
import noria.scope
import noria.ui.components.list.ListActions
import noria.ui.components.list.ListItem
import noria.ui.components.list.ListItemOpts
import noria.ui.components.list.ListModel
import noria.ui.components.list.defaultListState
import noria.ui.components.list.listModel
import noria.ui.components.list.listView

/**
 * The items as a list with a preview of the selected one's location. The selection starts at
 * selectFirstItem, else at the first selectable item, and at none where the context forbids it;
 * a new query starts it again. Choosing an item opens its location and closes the go-to panel.
 */
@Composable
internal fun <T> NoriaContext.InnerListWithPreview(
  queryId: Any,
  listOfItems: List<T>,
  id: (T) -> Any,
  onRenderLastItem: (ListModel<*>, ListActions<*>) -> Unit,
  selectFirstItem: Any?,
  cell: NoriaContext.(T, ListItemOpts) -> Unit,
  isSelectable: (T, Int) -> Boolean,
  repeatedItem: (T) -> Any,
  previewLocation: (T) -> ViewLocation?,
) {
  // Example: with no selectFirstItem and items [header, fileA], where only fileA is selectable,
  // this gives fileA's id.
  val first = selectFirstItem ?: listOfItems.withIndex().firstOrNull { isSelectable(it.value, it.index) }?.value?.let(id)
  // Scoped by queryId, so a new query builds fresh state. Keys are strings, so ids are always
  // compared through toString.
  val state = scope(queryId) { defaultListState(first.takeIf { actionContext[forbidSelection] != true }?.toString()) }
  val actions = ListActions<T>(
    select = { state.selectedKey.value = id(it).toString() },
    choose = { item ->
      previewLocation(item)?.let { location ->
        runNow { navigate(location) }
        // This runs only for an item that has a location: navigation comes first and the panel is
        // deleted after. Choosing an item without a location does nothing.
        change { GotoPanelEntity.all().forEach { it.delete() } }
      }
    })
  val items = listOfItems.mapIndexed { index, item ->
    val selectable = isSelectable(item, index)
    ListItem(id(item).toString(), item, repeatedItem(item).toString(), selectable) { opts ->
      Box(if (selectable) Modifier.onClick { actions.choose(item) } else Modifier) { cell(item, opts) }
    }
  }
  listView(listModel(items, state) { })
  // Looked up by string key. With no match, no preview is drawn and the index passed below is
  // null.
  val selected = listOfItems.firstOrNull { id(it).toString() == state.selectedKey.value }
  selected?.let(previewLocation)?.let { LocationPreview(it) }
  onRenderLastItem(ListModel(listOfItems, selected?.let(listOfItems::indexOf)), actions)
}
