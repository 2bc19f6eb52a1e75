package fleet.frontend.ui.layout.window

import fleet.frontend.layout.TabEntity
import fleet.util.openmap.Key
import noria.ui.input.pointer.DragAndDropTransferState

/**
 * The dragged tab entity
 */
object DraggedTabEntityKey : Key<TabEntity, DragAndDropTransferState>
