package fleet.frontend.ui.gotoPanel

import androidx.compose.foundation.onClick
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import fleet.frontend.navigation.FileViewLocation
import fleet.frontend.navigation.NavigationCaretPosition
import fleet.frontend.navigation.navigate
import fleet.kernel.change
import fleet.navigation.common.api.ViewLocation
import kotlinx.coroutines.runNow
import noria.NoriaContext
import noria.remember
import noria.ui.components.list.ListActions
import noria.ui.components.list.ListItemOpts
import noria.ui.components.list.ListModel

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
  val selection = remember { mutableStateOf<Pair<Any, Any?>?>(null) }
  if (selection.value?.first != queryId) {
    val first = selectFirstItem ?: listOfItems.withIndex().firstOrNull { isSelectable(it.value, it.index) }?.value?.let(id)
    selection.value = queryId to first.takeIf { actionContext[forbidSelection] != true }
  }
  val selectedId = selection.value?.second
  val actions = ListActions<T>(
    select = { selection.value = queryId to id(it) },
    choose = { item ->
      previewLocation(item)?.let { location ->
        runNow { navigate(location) }
        change { GotoPanelEntity.all().forEach { it.delete() } }
      }
    })
  child("List") {
    listOfItems.forEachIndexed { index, item ->
      val selectable = isSelectable(item, index)
      val row = child("Item", modifier = if (selectable) Modifier.onClick { actions.choose(item) } else Modifier) {
        cell(item, ListItemOpts(selected = id(item) == selectedId))
      }
      if (selectable) row.onSelect = { actions.select(item) }
    }
  }
  val selected = listOfItems.firstOrNull { id(it) == selectedId }
  (selected?.let(previewLocation)?.location as? FileViewLocation)?.let { location ->
    val line = (location.caretPositions?.firstOrNull() as? NavigationCaretPosition.LineColumn)?.line
    child("Preview", location.fileAddress.path.toString() + (line?.let { ":${it + 1}" } ?: ""))
  }
  onRenderLastItem(ListModel(listOfItems, selected?.let(listOfItems::indexOf)), actions)
}
