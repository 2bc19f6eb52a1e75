/*
 * Renders one row of the theme list as a callable cell body. The theme name sits at the left of a
 * full-width Box, and a row of controls is laid over its right end. These controls are the
 * caller's buttons lambda followed by a "more" popup that lists moreMenuItems. They appear only
 * while the row is hovered, under the cursor, or has its popup open.
 */
package fleet.frontend.ui.themeSelection

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.unit.dp

import fleet.compose.theme.theme
import fleet.compose.theme.components.ItemOpts
import fleet.compose.theme.components.Menu
import fleet.compose.theme.components.MenuItem
import fleet.compose.theme.components.Trim
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildStringWithMatcher
import fleet.compose.theme.components.dimmedGhostButtonStyle
import fleet.compose.theme.components.itemCellColors
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.frontend.icons.IconKeys
import fleet.frontend.theme.ThemeEntity

import noria.NoriaContext
import noria.state
import noria.ui.components.iconPopupButton
import noria.ui.components.list.ListItemOpts
import noria.ui.components.list.defaultListCell

internal class ThemelistItemBody(private val item: ThemeEntity, private val buttons: () -> Unit, private val moreMenuItems: List<MenuItem>) : (NoriaContext, ListItemOpts) -> Unit {
  override fun invoke(listItem: NoriaContext, opts: ListItemOpts) {
    // The cast throws if the list passes options of another type. After it, the compiler treats
    // opts as ItemOpts, which is what allows opts.matcher to be read below.
    val cellColors = listItem.itemCellColors(opts as ItemOpts)
    listItem.defaultListCell(opts = opts,
                             colors = { cellColors }) { colors ->
      Box(modifier = Modifier.fillMaxWidth()) {
        // The name is built with opts.matcher applied and trimmed in the middle, so both ends of a
        // long name stay visible.
        UiText(buildStringWithMatcher(item.name,
                                      matcher = opts.matcher,
                                      normal = colors.text),
               textStyle = TextStyleKeys.default,
               trim = Trim.Middle,
               modifier = Modifier.align(Alignment.CenterStart))
        // This starts as false and is passed as the popup button's popupState, so it follows
        // whether the menu is open.
        val popupShownState = state { false }

        val showOptions = opts.isHovered || opts.isCursor
        // The row is declared after the name, so it draws over the name's right end. Its
        // background, the cell fill composited over the popup background, makes the covered area
        // keep the row's own colour.
        Row(modifier = Modifier
          .background(cellColors.fill.compositeOver(theme.get(ThemeKeys.popupBackground)))
          .align(Alignment.CenterEnd),
            horizontalArrangement = Arrangement.spacedBy(2.dp),
            verticalAlignment = Alignment.CenterVertically) {
          // Reading the popup state keeps the controls and the open menu's button in place after
          // the pointer leaves the row.
          if (showOptions || popupShownState.read()) {
            buttons()
            iconPopupButton(icon = IconKeys.moreHorizontal,
                            style = dimmedGhostButtonStyle(),
                            popupState = popupShownState,
                            popupContent = {
                              Menu(items = moreMenuItems)
                            })
          }
        }
      }
    }
  }
}
