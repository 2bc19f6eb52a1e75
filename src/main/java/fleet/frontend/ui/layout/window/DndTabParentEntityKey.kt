package fleet.frontend.ui.layout.window

import fleet.frontend.layout.LayoutEntity
import fleet.util.openmap.Key
import noria.ui.input.pointer.DragAndDropTransferState

/**
 * The parent of the dragged entity
 */
object DndTabParentEntityKey : Key<LayoutEntity, DragAndDropTransferState>
