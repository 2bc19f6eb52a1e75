/*
 * Builds the places view title: the subject is pluralized, capitalized with the current locale and
 * handed to PlaceSessionRow inside a left-padded, vertically centred Row. The window comes from
 * the view's tab and is null when the view has no tab.
 */
package fleet.frontend.ui.places

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.common.places.PlaceCollectionEntity
import fleet.frontend.layout.tab
import fleet.frontend.layout.window
import fleet.frontend.navigation.ViewEntity
import fleet.kernel.plugins.PluginScope
import fleet.util.capitalizeWithCurrentLocale
import fleet.util.text.pluralize
import noria.NoriaContext

internal class TitleContent(private val places: PlaceCollectionEntity, private val viewEntity: ViewEntity<*>, private val pluginScope: PluginScope) : (NoriaContext) -> Unit {
  override fun invoke(context: NoriaContext) {
    with(context) {
      val subject = places.subject.pluralize()
      val tabEntity = viewEntity.tab()
      // A null window makes SessionTargetsRow show target names as plain text instead of links.
      val window = tabEntity?.window()
      Row(Modifier.padding(start = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        PlaceSessionRow(places, subject.capitalizeWithCurrentLocale(), window, pluginScope).invoke(this)
      }
    }
  }
}
