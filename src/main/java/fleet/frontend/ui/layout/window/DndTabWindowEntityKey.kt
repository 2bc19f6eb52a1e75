package fleet.frontend.ui.layout.window

import fleet.frontend.layout.WindowEntity
import fleet.util.openmap.Key
import noria.ui.input.pointer.DragAndDropTransferState

/**
 * Accompanies [DraggedTabEntityKey]
 */
object DndTabWindowEntityKey : Key<WindowEntity, DragAndDropTransferState>
