/*
 * Predicate that is true only when the conversation panel has children and no tab group under the
 * main panel holds tabs.
 */
package fleet.frontend.ui.layout.window

import fleet.frontend.layout.WindowLayoutEntity
import fleet.frontend.layout.getConversationPanel
import fleet.frontend.layout.getTabs

internal class CloseMainPanelOnEmptyCondition(val layout: WindowLayoutEntity) : () -> Boolean {
  override fun invoke(): Boolean {
    val conversationPanel = getConversationPanel(layout)
    // A missing panel or null children both give false.
    val hasChildren = conversationPanel?.children?.isNotEmpty() == true
    // Tab groups are only inspected when the conversation panel has children
    return hasChildren && layout.mainPanel.tabGroupsRecursive().all { getTabs(it).isEmpty() }
  }
}
