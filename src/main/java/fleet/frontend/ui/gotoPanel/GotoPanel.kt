/*
 * Opens and draws the go-to panel. An action built by showGotoProviderAction stores a single
 * GotoPanelEntity holding the title, the provider ids and a customized action context. GotoPanel
 * draws each such entity with a text input and lists what searchFiles finds. The typed text is
 * used as the query only when the file provider is among the panel's ids.
 */
package fleet.frontend.ui.gotoPanel

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import fleet.compose.theme.components.UiText
import fleet.frontend.actions.actions
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runNow
import noria.NoriaContext
import noria.model.Action
import noria.model.ActionContext
import noria.model.ActionId
import noria.model.DataKey
import noria.model.buildAction
import noria.remember
import noria.scope
import noria.ui.components.TextInput
import noria.ui.components.TextInputModel
import noria.ui.components.createTextInputData

/**
 * Ids of the search providers a panel can be opened with; of these, only gotoFile changes how the
 * panel builds its query.
 */
object BaseProviderIDs {
  const val gotoEverywhere = "goto-everywhere"
  const val gotoFile = "goto-file"
  const val switcher = "switcher"
}

/** Set in a go-to panel's context: no item is selected until the selection is moved. */
val forbidSelection = DataKey<Boolean>("forbidSelection")

/** Set in the switcher's context when it moves to the previous file. */
val backward = DataKey<Boolean>("backward")

const val LAYOUT_ACTION_TAG = "layout"

/**
 * The limit passed to searchFiles for each query.
 */
private const val GOTO_FILE_LIMIT = 50

/**
 * An open go-to panel: its title, its search providers and the context it was opened in.
 */
internal data class GotoPanelEntity(override val eid: EID) : Entity {
  companion object : EntityType<GotoPanelEntity>(GotoPanelEntity::class, ::GotoPanelEntity) {
    /**
     * All three attributes are required, so every panel has a title, a list of providers and a
     * context.
     */
    val titleAttr = requiredTransient<String>("title")
    val providerIdsAttr = requiredTransient<List<String>>("providerIds")
    val contextAttr = requiredTransient<ActionContext>("context")
  }

  val title by titleAttr
  val providerIds by providerIdsAttr
  val context by contextAttr
}

/**
 * An action that opens the go-to panel with the providers, in the context that customizeContext
 * makes of the action's one. A new panel replaces an open one.
 */
fun showGotoProviderAction(
  id: ActionId,
  title: String,
  searchProviderIds: List<String>,
  tags: List<String> = emptyList(),
  synonyms: List<String> = emptyList(),
  customizeContext: (ActionContext) -> ActionContext = { it },
): Action = buildAction(id, title) {
  tags(*tags.toTypedArray())
  callback {
    // The context is customized outside the change, starting from the context the action ran in.
    val panelContext = customizeContext(context)
    change {
      // Every existing panel is deleted before the new one is created, so at most one panel is
      // open.
      GotoPanelEntity.all().forEach { it.delete() }
      new(GotoPanelEntity) {
        set(GotoPanelEntity.titleAttr, title)
        set(GotoPanelEntity.providerIdsAttr, searchProviderIds)
        set(GotoPanelEntity.contextAttr, panelContext)
      }
    }
  }
}

fun ContributionScope.gotoPanelActions() {
  actions(showGotoFilePanelAction, showRecentFilesPanelAction, showSwitcherAction, showSwitcherActionBackward)
}

/**
 * The open go-to panel: its title, with a hint where it goes backward, a text input and the files
 * that its content finds, through the file provider; the other providers list the recent files.
 */
@Composable
fun NoriaContext.GotoPanel() {
  // Scoped by entity id, so each panel keeps its own remembered input across recompositions.
  for (panel in GotoPanelEntity.all()) scope(panel.eid) {
    val input = remember { TextInputModel(mutableStateOf(createTextInputData())) }
    Column {
      // Set before the children are drawn, so they see the panel's context.
      actionContext = panel.context
      Row {
        UiText(panel.title)
        if (panel.context[backward] == true) gotoPanelHintLabel("Backward")
      }
      TextInput(input)
      // Panels opened without the file provider search with an empty query.
      val query = if (BaseProviderIDs.gotoFile in panel.providerIds) input.state.value.content.toString() else ""
      // The search flow is collected into a list, and only its last emission is drawn; the item
      // callback does nothing.
      fileList(runNow { searchFiles(query, GOTO_FILE_LIMIT).toList() }.last()) { _, _ -> }
    }
  }
}
