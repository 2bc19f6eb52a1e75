/*
 * Bundles an editor with its caret state and its text for the status bar; either may be null when
 * unknown.
 */
package fleet.frontend.ui.editor

import andel.text.Text
import fleet.common.document.EditorEntity
import fleet.frontend.editor.Caret
import fleet.frontend.editor.MultiCaret

/**
 * What the status bar shows for an editor: its carets, when known, and its text.
 */
data class EditorStatusBarData(
  val editor: EditorEntity,
  val caret: CaretData?,
  val text: Text?,
) {
  /**
   * Keeps the whole multi-caret together with its primary caret.
   */
  data class CaretData(val multiCaretData: MultiCaret, val primaryCaret: Caret)
}
