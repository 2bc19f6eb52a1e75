// Stand-in for the host's text selection action ids.
package noria.ui.text.selection

import noria.model.ActionId

enum class SelectionActionIds(id: String) {
  Copy("text/copy");

  val id: ActionId = ActionId(id)
}
