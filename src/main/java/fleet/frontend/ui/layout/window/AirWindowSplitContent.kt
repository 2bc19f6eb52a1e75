/*
 * Renders the air window as a two-part split whose areas are all driven by the window layout
 * entity. The first part shows the conversations history panel's only child on an island
 * background and follows that panel's visible flag. The second part holds a nested horizontal
 * split: the conversation panel's only child goes in the nested first part, and the content drawn
 * by the supplied main-panel function goes in the nested second part. Each area is wrapped in a
 * focus binding group keyed by its panel's eid.
 */
package fleet.frontend.ui.layout.window

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.foundation.focusBindingGroup
import fleet.compose.theme.theme
import fleet.compose.theme.keys.ThemeKeys
import fleet.frontend.layout.LayoutEntity
import fleet.frontend.layout.WindowLayoutEntity
import fleet.frontend.layout.conversationPanel
import fleet.frontend.layout.conversationsHistoryPanel
import fleet.frontend.navigation.RenderLocation
import fleet.frontend.renderEntity

import noria.state
import noria.ui.components.split.SplitAnimation
import noria.ui.components.split.SplitContext
import noria.ui.components.split.SplitDirection
import noria.ui.components.split.SplitModel
import noria.ui.components.split.SplitPart
import noria.ui.components.split.StretchPolicy
import noria.ui.components.split.partPreserveSplitView
import noria.ui.withModifier

/**
 * Split content of the air window: the conversations history in the first part, and a nested
 * split of the current conversation and the main panel in the second part.
 */
internal class AirWindowSplitContent(
  private val windowLayoutEntity: WindowLayoutEntity,
  private val mainPanelViewFn: () -> Unit
) : (
  SplitContext,
  SplitModel
) -> Unit {

  override fun invoke(ctx: SplitContext, model: SplitModel) {
    ctx.first(windowLayoutEntity.conversationsHistoryPanel.visible) {
      // If the history panel has zero children or more than one, singleOrNull yields null and the
      // part stays empty, even though its visibility still follows the panel's visible flag.
      windowLayoutEntity.conversationsHistoryPanel.children.singleOrNull()?.also { chatsHistory ->
        withModifier(
          Modifier
            .padding(top = 0.dp, bottom = 8.dp)
            .background(theme[ThemeKeys.islandBackground], islandSplitPanelShape)
            .fillMaxHeight()
            .fillMaxWidth()
            .focusBindingGroup(
              windowLayoutEntity.conversationsHistoryPanel.eid)) {
          renderEntity(chatsHistory)
        }
      }
    }
    ctx.second {
      // The stretch policy applies to the nested first part, the conversation, with a 360.dp size
      // limit and a 200.dp minimum.
      partPreserveSplitView(
        splitOrientation = SplitDirection.HORIZONTAL,
        partUnderStretchPolicy = StretchPolicy.PartPreserve(
          sizePart = SplitPart.FIRST,
          sizeLimit = 360.dp,
          minSize = 200.dp,
          snap = StretchPolicy.Snap.Disabled,
          animation = SplitAnimation()
        ),
        options = islandSplitViewOptions(),
        sampleSize = state { 500.dp },
        modifier = Modifier
          .padding(top = 0.dp, end = 8.dp, bottom = 8.dp),
      ) {
        val conversationPanel = windowLayoutEntity.conversationPanel
        val chat: LayoutEntity? = conversationPanel?.children?.singleOrNull()
        // The part is shown only when the panel exists and has exactly one child; the inner null
        // check lets chat be used as non-null inside the lambda.
        first(conversationPanel != null && chat != null, islandSplitPanelShape) {
          if (chat != null) {
            Box(
              Modifier
                .background(theme[ThemeKeys.islandBackground])
                .focusBindingGroup(conversationPanel!!.eid),
              propagateMinConstraints = true
            ) {
              renderEntity(chat, RenderLocation.CustomInView)
            }
          }
        }
        val mainVisible = windowLayoutEntity.mainPanel.visible
        second(mainVisible, islandSplitPanelShape) {
          Box(
            Modifier
              .focusBindingGroup(windowLayoutEntity.mainPanel.eid),
            propagateMinConstraints = true
          ) {
            // This class only places the main panel content; what is drawn comes entirely from the
            // constructor's function.
            mainPanelViewFn()
          }
        }
      }
    }
  }
}
