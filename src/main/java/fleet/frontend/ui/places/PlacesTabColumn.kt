/*
 * Column content that draws the places tab header with 6dp of top padding, followed by a
 * full-width horizontal separator with 6dp of vertical padding.
 */
package fleet.frontend.ui.places

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.HorizontalSeparator
import noria.NoriaContext
import noria.ui.components.list.SpeedSearchOptions

internal class PlacesTabColumn(
    private val treeFocusRequester: FocusRequester,
    private val search: SpeedSearchOptions.Custom,
    private val title: NoriaContext.() -> Unit
): (ColumnScope) -> Unit {
  override fun invoke(column: ColumnScope) {
    // This assumes the ColumnScope passed in is also a NoriaContext. If it is not, the cast throws
    // ClassCastException.
    val context = column as NoriaContext
    context.PlacesTabHeader(treeFocusRequester,search,title,Modifier.padding(top = 6.dp))
    context.HorizontalSeparator(Modifier.padding(vertical = 6.dp).fillMaxWidth())
  }

}
