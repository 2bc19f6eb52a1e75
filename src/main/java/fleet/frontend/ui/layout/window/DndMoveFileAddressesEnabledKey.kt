package fleet.frontend.ui.layout.window

import fleet.util.openmap.Key
import noria.ui.input.pointer.DragAndDropTransferState

/**
 * Whether to perform a move-operation
 * for the values of [DndFileAddressesKey]
 */
object DndMoveFileAddressesEnabledKey : Key<Boolean, DragAndDropTransferState>
