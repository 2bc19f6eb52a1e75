/*
 * Renders a "<subject> of" label followed by a rounded, neutral-tinted tag that holds the
 * session's targets. It takes the first target's icon and resolves it through icon(). It then
 * passes that icon, the session, the window and the plugin scope to SessionTargetsRow, which draws
 * its content inside the tag's Row.
 */
package fleet.frontend.ui.places

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.common.places.PlaceCollectionEntity
import fleet.compose.theme.theme
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys
import fleet.frontend.icons.icon
import fleet.frontend.layout.WindowEntity
import fleet.kernel.plugins.PluginScope

internal class PlaceSessionRow(
  private val places: PlaceCollectionEntity,
  private val subject: String,
  private val window: WindowEntity?,
  private val pluginScope: PluginScope,
) : (RowScope) -> Unit {
  override fun invoke(row: RowScope) {
    with(row) {
      val session = places.session
      // Only the first target supplies the icon; with no targets, or a first target without an
      // icon, iconTheme stays null and SessionTargetsRow draws no icon.
      val icon = session.targets.firstOrNull()?.icon
      val iconTheme = if (icon != null) icon(icon) else null
      UiText("$subject of ")
      Row(
        modifier = Modifier
          .background(theme[ThemeKeys.tagColorDefaultNeutralBackground], RoundedCornerShape(4.dp))
          .padding(horizontal = 4.dp, vertical = 1.5.dp),
        verticalAlignment = Alignment.CenterVertically,
      ){
        SessionTargetsRow(iconTheme, session, window, pluginScope).invoke(this)
      }
    }
  }
}
