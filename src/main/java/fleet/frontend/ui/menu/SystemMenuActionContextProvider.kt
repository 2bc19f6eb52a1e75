/*
 * Builds the action context for menu-invoked actions from the menu data's current event receiver,
 * inside a traced span.
 */
package fleet.frontend.ui.menu

import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.DbContext
import fleet.reporting.shared.tracing.span
import noria.model.ActionContext
import noria.model.CommonDataKeys
import noria.ui.core.actionContext

internal class SystemMenuActionContextProvider(private val menuData: SystemMenuData): (DbContext<DB>) -> ActionContext {
    override fun invoke(dbContext: DbContext<DB>): ActionContext = span("appMenu.buildActionContext") {
        // The database context argument is unused; the result depends only on the receiver held in
        // menuData, with the invoked-from-menu key set.
        menuData.eventReceiver.actionContext().put(CommonDataKeys.invokedFromMenu, Unit, 0)
    }
}
