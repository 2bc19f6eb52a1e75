// Stand-in for the host's checkbox: a clickable node that shows whether it is checked.
package fleet.compose.theme.components.checkbox

import androidx.compose.ui.ClickElement
import androidx.compose.ui.Modifier
import noria.NoriaContext

fun NoriaContext.Checkbox(checked: Boolean, onCheckedChange: (Boolean) -> Unit, text: String, modifier: Modifier = Modifier) {
  child("Checkbox", text, modifier.then(ClickElement { onCheckedChange(!checked) })).attrs["checked"] = "$checked"
}
