// Stand-in for the host's editor data keys.
package noria.model.components.editor

import androidx.compose.ui.unit.DpOffset
import noria.model.DataKey

object EditorDataKeys {
  val originPoint = DataKey<DpOffset>("originPoint")
  val showFeedbackOnEmptyContextActions = DataKey<Boolean>("showFeedbackOnEmptyContextActions")
}
