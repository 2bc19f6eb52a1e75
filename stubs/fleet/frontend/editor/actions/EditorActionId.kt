// Stand-in for the host's editor action ids.
package fleet.frontend.editor.actions

import noria.model.ActionId

enum class EditorActionId(id: String) {
  ShowLineEndingsSelector("editor/show-line-endings-selector"),
  ShowEncodingSelector("editor/show-encoding-selector"),
  ShowLanguageSelector("editor/show-language-selector");

  val id: ActionId = ActionId(id)
}
