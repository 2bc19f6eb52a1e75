// Stand-in for the host's list model: items, a selection, and what choosing one does.
package noria.ui.components.list

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import noria.NoriaContext
import noria.remember
import noria.scope
import noria.ui.core.ActionContextCollector
import noria.ui.core.Initiator
import noria.ui.events.HandlerScope

open class ListItemOpts(val selected: Boolean)

class ListModel<T>(val items: List<T>, val selectedIndex: Int?)

/** An item of a list: its key, its value, and what draws it; an item that can't be selected is passed over. */
class ListItem<T>(val key: String, val value: T, val heightKey: String, val selectable: Boolean = true, val content: NoriaContext.(ListItemOpts) -> Unit)

/** The list's selection, as the key of the selected item. */
class ListState(val selectedKey: MutableState<String?>)

fun NoriaContext.defaultListState(selectedKey: String?): ListState = remember { ListState(mutableStateOf(selectedKey)) }

class ListViewModel<T>(val items: List<ListItem<T>>, val state: ListState, val onMoved: HandlerScope.(List<T>) -> Unit)

fun <T> NoriaContext.listModel(items: List<ListItem<T>>, state: ListState, onMoved: HandlerScope.(List<T>) -> Unit): ListViewModel<T> = ListViewModel(items, state, onMoved)

/** Draws the items, each keyed by its key; `select` moves the selection to an item and tells onMoved. The stand-in draws every row as hovered. */
fun <T> NoriaContext.listView(model: ListViewModel<T>, center: Boolean = false) {
  child("List") {
    model.items.forEach { item ->
      val selected = item.key == model.state.selectedKey.value
      val row = scope(item.key) { child("Item") { item.content(this, fleet.compose.theme.components.ItemOpts(selected, isHovered = true, isCursor = selected)) } }
      if (selected) row.attrs["selected"] = "true"
      if (item.selectable) {
        val context = actionContext
        row.onSelect = {
          model.state.selectedKey.value = item.key
          model.onMoved(HandlerScope(ActionContextCollector().also { it.context = context }, Initiator.Keyboard), listOf(item.value))
        }
      }
    }
  }
}

fun <C> NoriaContext.defaultListCell(opts: ListItemOpts, colors: () -> C, content: NoriaContext.(C) -> Unit) {
  child("Cell") { content(colors()) }
}

class ListActions<T>(val select: (T) -> Unit, val choose: (T) -> Unit)

/** A list's speed search. */
sealed class SpeedSearchOptions {
  class Custom(val isActive: kotlinx.coroutines.flow.MutableStateFlow<Boolean>) : SpeedSearchOptions()
}
