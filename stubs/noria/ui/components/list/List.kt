// Stand-in for the host's list model: items, a selection, and what choosing one does.
package noria.ui.components.list

data class ListItemOpts(val selected: Boolean)

class ListModel<T>(val items: List<T>, val selectedIndex: Int?)

class ListActions<T>(val select: (T) -> Unit, val choose: (T) -> Unit)
