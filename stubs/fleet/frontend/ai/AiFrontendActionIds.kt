// Stand-in for the host's AI action ids.
package fleet.frontend.ai

import noria.model.ActionId

enum class AiFrontendActionIds(id: String) {
  loginOrRegister("ai/login-or-register"),
  toggleInlineAiPrompt("ai/toggle-inline-prompt"),
  generateDocumentation("ai/generate-documentation"),
  generateUnitTests("ai/generate-unit-tests"),
  attachCode("ai/attach-code"),
  explainSelectedCode("ai/explain-selected-code"),
  findError("ai/find-error"),
  toggleAiCompletion("ai/toggle-completion");

  val id: ActionId = ActionId(id)
}
