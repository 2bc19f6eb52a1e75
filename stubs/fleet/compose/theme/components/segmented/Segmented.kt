// Stand-in for the host's segmented buttons.
package fleet.compose.theme.components.segmented

import androidx.compose.ui.ClickElement
import noria.NoriaContext

fun NoriaContext.SingleChoiceSegmentedButtonRow(content: NoriaContext.() -> Unit) {
  child("Segments", content = content)
}

fun NoriaContext.SegmentedButton(selected: Boolean, onClick: () -> Unit, label: NoriaContext.() -> Unit) {
  val node = child("Segment", modifier = ClickElement(onClick), content = label)
  if (selected) node.attrs["selected"] = "true"
}
