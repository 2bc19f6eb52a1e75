package fleet.frontend.ui.layout.window

import fleet.api.FileAddress
import fleet.util.openmap.Key
import noria.ui.input.pointer.DragAndDropTransferState

/**
 * List of [fleet.api.FileAddress] carried by a drag-and-drop operation
 */
object DndFileAddressesKey : Key<List<FileAddress>, DragAndDropTransferState>
