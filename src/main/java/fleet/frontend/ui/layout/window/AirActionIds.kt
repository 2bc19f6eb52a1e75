/*
 * Lists two serializable window actions, each turning its kebab-case action name into an ActionId
 * exposed as id.
 */
package fleet.frontend.ui.layout.window

import kotlinx.serialization.Serializable
import noria.model.ActionId

@Serializable
internal enum class AirActionIds(actionName: String) {
    FocusAndToggleContextPanel("toggle-context-panel"),
    FocusAndToggleChatsPanel("toggle-chats-panel"),
    ;

    val id = ActionId(actionName)
}
