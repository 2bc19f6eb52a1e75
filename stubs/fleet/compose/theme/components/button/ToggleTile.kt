// Stand-in for the host's toggle tile: a button marked while active.
package fleet.compose.theme.components.button

import androidx.compose.ui.ClickElement
import androidx.compose.ui.Modifier
import fleet.compose.theme.ThemeKey
import noria.NoriaContext

fun NoriaContext.ToggleTileButton(icon: ThemeKey<String>, description: String, isActive: Boolean, modifier: Modifier = Modifier, onClick: () -> Unit) {
  val node = child("Tile", description, modifier.then(ClickElement(onClick)))
  node.attrs["icon"] = icon.name
  if (isActive) node.attrs["active"] = "true"
}
