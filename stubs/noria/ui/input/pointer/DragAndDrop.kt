// Stand-in for the host's drag-and-drop transfer state: what a drag carries, by key.
package noria.ui.input.pointer

class DragAndDropTransferState
