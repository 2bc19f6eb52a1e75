package fleet.frontend.ui.gotoPanel

import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import fleet.compose.theme.components.UiText
import noria.NoriaContext
import noria.ui.components.list.ListItemOpts

/**
 * A row of a go-to list, marked while it is selected.
 */
@Composable
fun NoriaContext.gotoPanelListCell(opts: ListItemOpts, content: NoriaContext.() -> Unit) {
  Row(content = content)
  if (opts.selected) node.children.last().attrs["selected"] = "true"
}

@Composable
fun NoriaContext.gotoPanelHintLabel(text: String) {
  UiText(text)
}

@Composable
fun NoriaContext.GotoListHeader(title: String) {
  child("Header", title)
}

@Composable
fun NoriaContext.GotoListSeparator() {
  child("Separator")
}

/**
 * The full path of a file item, or its name.
 */
@Composable
fun NoriaContext.fileTooltip(gotoFileItem: GotoFileItem) {
  UiText(gotoFileItem.fileAddress()?.path?.toString() ?: gotoFileItem.fileName())
}
