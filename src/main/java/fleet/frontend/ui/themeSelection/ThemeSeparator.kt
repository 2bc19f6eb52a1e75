/*
 * Renders a list separator for a list item, and ignores the ListItemOpts argument.
 */
package fleet.frontend.ui.themeSelection

import fleet.frontend.ui.gotoPanel.GotoListSeparator

import noria.NoriaContext
import noria.impl.RTenterScope
import noria.impl.RTexitScope
import noria.ui.components.list.ListItemOpts

internal object ThemeSeparator : (NoriaContext, ListItemOpts) -> Unit {
    override fun invoke(context: NoriaContext, opts: ListItemOpts) {
        // The enter and exit calls bracket the separator, so they must stay paired.
        RTenterScope(context, 2417)
        context.GotoListSeparator()
        RTexitScope(context)
    }
}
