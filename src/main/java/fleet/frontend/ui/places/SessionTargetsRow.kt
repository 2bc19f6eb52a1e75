/*
 * Draws an optional clickable icon, then the session targets' names separated by commas, or an
 * ellipsis when there are no targets. Clicking the icon runs PlaceCollectionOpenAction. A name
 * becomes a link handled by TargetLinkAction only when its definition location is known and a
 * window exists.
 */
package fleet.frontend.ui.places

import androidx.compose.foundation.onClick
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.api.Location
import fleet.common.places.PlaceCollectionSessionEntity
import fleet.compose.theme.ThemeKey
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.UiText
import fleet.frontend.layout.WindowEntity
import fleet.kernel.plugins.PluginScope
import noria.ui.components.Link

internal class SessionTargetsRow(
  private val icon: ThemeKey<String>?,
  private val session: PlaceCollectionSessionEntity,
  private val window: WindowEntity?,
  private val pluginScope: PluginScope,
) : (RowScope) -> Unit {
  override fun invoke(row: RowScope) {
    with(row) {
      if (icon != null) {
        Icon(icon, modifier = Modifier.padding(end = 2.dp).onClick {
          PlaceCollectionOpenAction(session, window, pluginScope)()
        })
      }

      if (session.targets.isNotEmpty()) {
        session.targets.forEachIndexed { i, target ->
          if (i > 0) {
            UiText(", ")
          }
          val location = target.definitionLocation
          // TargetLinkAction needs a non-null window, so an unknown location or a missing window
          // falls back to plain text.
          if (location == Location.Unknown || window == null) {
            UiText(target.displayName)
          } else {
            Link(target.displayName, handler = TargetLinkAction(pluginScope, target, window))
          }
        }
      } else {
        UiText("…")
      }
    }
  }
}
