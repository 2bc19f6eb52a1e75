/*
 * Builds the window's main toolbar by passing four slots to toolbarWithCenteredWorkspace: a left
 * group (menu, logo, optional conversation buttons, widgets), a workspace area, a centered
 * progress indicator and a right group (extensions, panel toggle). The conversation buttons and
 * the chat name shown after the workspace both read the layout's active chat info through the
 * activeChatInfo extension.
 */
package fleet.frontend.ui.layout.window

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.jetbrains.rhizomedb.entities

import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.frontend.icons.IconKeys
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.WindowLayoutEntity
import fleet.frontend.layout.conversationPanel
import fleet.frontend.layout.conversationsHistoryPanel

import noria.NoriaContext
import noria.model.ActionId

@Composable
fun NoriaContext.AirMainToolbarLayout(window: WindowEntity, windowLayoutEntity: WindowLayoutEntity) {
  toolbarWithCenteredWorkspace(
    leftContent = {
      MenuAndLogo()

      val conversationPanelEntity = windowLayoutEntity.conversationPanel
      if (!conversationPanelEntity?.children.isNullOrEmpty()) {

        // Reached only when the conversation panel exists and has children; a null panel gives
        // null children, which isNullOrEmpty counts as empty, so the buttons are hidden.
        val chatHistoryIsVisible =
          windowLayoutEntity.conversationsHistoryPanel.visible
        val activeChatInfo = windowLayoutEntity.activeChatInfo
        // With no active chat info the new-chat button is disabled, the same as for an empty chat.
        val currentChatIsNotEmpty =
          activeChatInfo != null && !activeChatInfo.isEmpty

        ConversationButtons(
          chatHistoryIsVisible,
          currentChatIsNotEmpty
        )
      }
      StatsWidget()
      ActionLatencyWidget()
    },
    workspace = {
      Row(verticalAlignment = Alignment.CenterVertically) {
        Workspace(window)

        val currentChatInfo = windowLayoutEntity.activeChatInfo
        // An empty name is treated like a missing one, so a name of "" becomes null and nothing is
        // drawn after Workspace.
        val currentChatName = currentChatInfo?.name?.takeIf { it.isNotEmpty() }

        if (currentChatName != null) {
          Row(horizontalArrangement = Arrangement.SpaceEvenly,
              verticalAlignment = Alignment.CenterVertically) {
            UiText(": ", color = theme[ThemeKeys.textPrimary])
            UiText(currentChatName,
                   color = theme[ThemeKeys.textSecondary])
          }
        }
      }
    },
    center = {
      Progress()
    },
    rightContent = {
      ToolbarExtensions()
      PanelButton()
      Spacer(modifier = Modifier.width(8.dp))
    }
  )
}

/**
 * Looks up entities whose WindowLayoutAttr points at this layout; singleOrNull returns null when
 * there are none or more than one.
 */
val WindowLayoutEntity.activeChatInfo: AirActiveChatInfoEntity?
  get() = entities(AirActiveChatInfoEntity.WindowLayoutAttr, this).singleOrNull()

@Composable
private fun RowScope.ConversationButtons(
  chatHistoryIsVisible: Boolean,
  currentChatIsNotEmpty: Boolean,
) {
  HeaderActionIconButton(
    AirActionIds.FocusAndToggleChatsPanel.id,
    modifier = Modifier.background(if (chatHistoryIsVisible) {
      theme[ThemeKeys.ghostButtonOffBackgroundPressed]
    } else {
      theme[ThemeKeys.ghostButtonOffBackgroundDefault]
    }, shape = RoundedCornerShape(4.dp)),
  )
  // New chat is offered only when the current chat has content.
  HeaderActionIconButton(
    actionId = ActionId("ai/assistant/new-tool"),
    icon = IconKeys.add, enabled = currentChatIsNotEmpty,
  )
}

@Composable
private fun RowScope.PanelButton() {
  HeaderActionIconButton(
    AirActionIds.FocusAndToggleContextPanel.id,
  )
}
