/*
 * Thin drawing helpers for go-to lists, built on the theme's text, row and separator components:
 * rows, hint labels, headers, separators and a file tooltip.
 */
package fleet.frontend.ui.gotoPanel

import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import fleet.compose.theme.components.HorizontalSeparator
import fleet.compose.theme.components.UiText
import noria.NoriaContext
import noria.ui.components.list.ListItemOpts

/**
 * A row of a go-to list; the list draws its selection.
 */
@Composable
fun NoriaContext.gotoPanelListCell(opts: ListItemOpts, content: NoriaContext.() -> Unit) {
  Row(content = content)
}

@Composable
fun NoriaContext.gotoPanelHintLabel(text: String) {
  UiText(text)
}

@Composable
fun NoriaContext.GotoListHeader(title: String) {
  UiText(title)
}

@Composable
fun NoriaContext.GotoListSeparator() {
  HorizontalSeparator()
}

/**
 * The full path of a file item, or its name.
 */
@Composable
fun NoriaContext.fileTooltip(gotoFileItem: GotoFileItem) {
  // Falls back to the file name when the item has no address.
  UiText(gotoFileItem.fileAddress()?.path?.toString() ?: gotoFileItem.fileName())
}
