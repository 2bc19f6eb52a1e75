/*
 * Draws the main toolbar for the layout header inside a focus binding group keyed by the header's
 * eid, and fills it with this window's toolbar layout.
 */
package fleet.frontend.ui.layout.window

import androidx.compose.ui.Modifier
import fleet.compose.foundation.focusBindingGroup
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.WindowHeaderEntity
import fleet.frontend.layout.WindowLayoutEntity
import noria.NoriaContext
import noria.impl.RTclosure
import noria.impl.RTenterScope
import noria.impl.RTexitScope

internal class AirWindowHeaderContent(val windowLayoutEntity: WindowLayoutEntity, val windowEntity: WindowEntity) : (NoriaContext) -> Unit {
  override fun invoke(context: NoriaContext) {
    RTenterScope(context, 1257)
    // The closure captures the window and layout entities and ignores the header entity it is
    // passed.
    mainToolbar(context, windowLayoutEntity.header, focusBindingGroup(Modifier, windowLayoutEntity.header.eid),
      RTclosure(arrayOf<Any>(windowEntity, windowLayoutEntity)) { toolbarContext: NoriaContext, _: WindowHeaderEntity ->
        RTenterScope(toolbarContext, 1256)
        toolbarContext.AirMainToolbarLayout(windowEntity, windowLayoutEntity)
        RTexitScope(toolbarContext)
      })
    // Closes the outer scope opened on entry.
    RTexitScope(context)
  }
}
