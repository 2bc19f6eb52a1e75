/*
 * Renders a fixed "Edited themes" header for a list item, and ignores the ListItemOpts argument.
 */
package fleet.frontend.ui.themeSelection

import fleet.frontend.ui.gotoPanel.GotoListHeader

import noria.NoriaContext
import noria.impl.RTenterScope
import noria.impl.RTexitScope
import noria.ui.components.list.ListItemOpts

internal object EditedThemesHeader : (NoriaContext, ListItemOpts) -> Unit {
    override fun invoke(context: NoriaContext, opts: ListItemOpts) {
        // The enter and exit calls bracket the header, so they must stay paired.
        RTenterScope(context, 2414)
        context.GotoListHeader("Edited themes")
        RTexitScope(context)
    }
}
