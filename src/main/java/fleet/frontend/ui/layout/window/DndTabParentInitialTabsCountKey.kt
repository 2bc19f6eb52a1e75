package fleet.frontend.ui.layout.window

import fleet.util.openmap.Key
import noria.ui.input.pointer.DragAndDropTransferState

/**
 * How many elements were in [DndTabParentEntityKey] when drag started
 */
object DndTabParentInitialTabsCountKey : Key<Int, DragAndDropTransferState>
