/*
 * Performs a trigger's action in a focus node's action context, marked with the application menu
 * as initiator; the database context argument is ignored.
 */
package fleet.frontend.ui.menu

import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.DbContext
import noria.model.CommonDataKeys
import noria.model.Trigger
import noria.model.performAction
import noria.ui.core.FocusNode
import noria.ui.core.Initiator
import noria.ui.core.actionContext

internal class TriggerActionHandler(private val focusNode: FocusNode, private val trigger: Trigger): (DbContext<DB>) -> Unit {
    override fun invoke(ctx: DbContext<DB>) {
        performAction(focusNode.actionContext().put(CommonDataKeys.initiator, Initiator.AppMenu), trigger)
    }
}
