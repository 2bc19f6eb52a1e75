/*
 * Opens a context menu for an editor as a database-backed popup and builds the list of actions it
 * shows. The "Show Context Menu" action runs as a saga and, inside a change transaction, creates
 * an EditorContextMenuEntity. That entity is anchored at the primary caret offset and keeps the
 * action context the menu was invoked with. The popup renderer registered for that entity type
 * draws it as a modal, focusable popup whose content comes from contextMenu. contextMenu reuses
 * the stored context to resolve the menu items. Neither the action nor the renderer exists until
 * contextMenuExtensions runs in a contribution scope.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.DpOffset

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.exists

import fleet.common.ai.aiIsLoggedIn
import fleet.common.ai.aiPresent
import fleet.common.document.DocumentComponentEntity
import fleet.common.document.EditorEntity
import fleet.common.document.createAnchor
import fleet.common.smartMode.canSmartModeBeTurnedOn
import fleet.common.smartMode.smartModeState
import fleet.common.smartMode.SmartModeState
import fleet.compose.theme.components.Menu
import fleet.compose.theme.components.MenuItem
import fleet.compose.theme.components.buildMenu
import fleet.compose.theme.text.NoriaParagraphStyle
import fleet.frontend.FeatureFlags
import fleet.frontend.editorPopupRenderer
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.actions
import fleet.frontend.actions.editorEntity
import fleet.frontend.ai.AiFrontendActionIds
import fleet.frontend.editor.EditorComponentEntity
import fleet.frontend.editor.components.EditorPopupEntity
import fleet.frontend.editor.components.closeAllPopups
import fleet.frontend.editor.components.toEditorPopup
import fleet.frontend.editor.multiCaret
import fleet.frontend.icons.IconKeys
import fleet.frontend.ui.components.actionMenuItem
import fleet.frontend.ui.triggers.GitActionId
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope

import noria.NoriaContext
import noria.model.Action
import noria.model.ActionContext
import noria.model.ActionId
import noria.model.ActionPresentation
import noria.model.CommonDataKeys
import noria.model.CommonTrigger
import noria.model.FleetActionIds
import noria.model.PopupFocusPolicy
import noria.model.components.editor.EditorDataKeys
import noria.model.sagaAction

/**
 * Does nothing if the editor entity no longer exists. Otherwise it closes the editor's open popups
 * first, so the new menu does not appear next to earlier ones, then creates the menu entity with
 * its point, anchor, editor, document and action context.
 */
private fun ChangeScope.showEditorContextMenu(
  editor: EditorEntity,
  point: DpOffset? = null,
  offset: Long,
  editorActionContext: ActionContext,
) {
  if (editor.exists()) {
    closeAllPopups(editor)
    // The anchor ties the popup to a position in the document text rather than to a raw offset;
    // point may be null and is stored as is.
    val offsetAnchor = createAnchor(editor.document, offset)
    new(EditorContextMenuEntity) {
      set(EditorPopupEntity.pointAttr, point)
      set(EditorPopupEntity.anchorAttr, offsetAnchor)
      set(EditorComponentEntity.editorAttr, editor)
      set(DocumentComponentEntity.documentAttr, editor.document)
      set(EditorContextMenuEntity.editorActionContextAttr, editorActionContext)
    }
  }
}

fun ContributionScope.contextMenuExtensions() {
  // The editor entity is listed among the action's keys. The presenter reads it with !!, so it
  // throws if the action is invoked without one.
  actions(arrayOf(Action(ActionId("editor/show-context-menu"), keys = setOf(FleetDataKeys.editorEntity),
                         ActionPresentation("Show Context Menu"), triggers = setOf(CommonTrigger.ShowContextMenu),
                         presenterProvider = sagaAction { actionContext: ActionContext ->
                           val editor = actionContext.editorEntity!!
                           // showEditorContextMenu extends ChangeScope, so entity creation has to
                           // happen inside this change block.
                           change {
                             closeAllPopups(editor)
                             // originPoint may be absent from the context, in which case point is
                             // null. The caret offset is always taken from the primary caret.
                             showEditorContextMenu(
                               editor = editor,
                               point = actionContext.get(EditorDataKeys.originPoint),
                               offset = editor.multiCaret.primaryCaret.offset,
                               editorActionContext = actionContext
                             )
                           }
                         })))
  // Every EditorContextMenuEntity is rendered with a modal focus policy, with the menu built by
  // contextMenu from the entity itself.
  editorPopupRenderer(EditorContextMenuEntity) { contextMenuEntity ->
    contextMenuEntity.toEditorPopup(this,
                                    focusPolicy = PopupFocusPolicy.Modal,
                                    focusable = true,
                                    contentBuilder = { contextMenu(it) })
  }
}

@Composable
private fun NoriaContext.contextMenu(menuEntity: EditorContextMenuEntity) {
  // Adds two keys to the stored context: a flag asking for feedback when context actions are
  // empty, and a marker that the actions were invoked from a menu.
  val context = menuEntity.editorActionContext
    .put(EditorDataKeys.showFeedbackOnEmptyContextActions, true)
    .put(CommonDataKeys.invokedFromMenu, Unit)

  val smartModeState = smartModeState()
  // When smart mode can be turned on, a toggle item and a separator are prepended. The toggle is
  // forced enabled even if the action is disabled, and reads "starting" while the state is
  // STARTING. Otherwise no items are added.
  val smartModeMenuItems: Array<MenuItem?> = when {
    canSmartModeBeTurnedOn(smartModeState) -> arrayOf<MenuItem?>(
      actionMenuItem(FleetActionIds.ToggleSmartMode.id,
                     context,
                     name = if (smartModeState == SmartModeState.STARTING) "Smart Mode is starting\u2026"
                     else "Enable Smart Mode to access all actions",
                     paragraphStyle = NoriaParagraphStyle.multiline,
                     hideDisabled = false)?.copy(enabled = true),
      MenuItem.Separator
    )

    else -> emptyArray()
  }

  // The AI group appears only when aiPresent() is true, because takeIf yields null otherwise. Its
  // login item and separator are added only while the user is not logged in. Unit test generation
  // is listed only when its feature flag is set. listOfNotNull drops any actionMenuItem result
  // that is null.
  Menu(buildMenu(
    *smartModeMenuItems,

    actionMenuItem(CommonTrigger.QuickFixes, context, "Quick Fixes..."),
    MenuItem.Separator,
    MenuItem.Group(
      text = "AI Actions",
      icon = IconKeys.Ai.assistant,
      items = (listOfNotNull(
        actionMenuItem(AiFrontendActionIds.loginOrRegister.id, context, "Log in to JetBrains Account..."),
        MenuItem.Separator).takeIf { !aiIsLoggedIn() } ?: emptyList()) + listOfNotNull(

        actionMenuItem(AiFrontendActionIds.toggleInlineAiPrompt.id, context),
        actionMenuItem(AiFrontendActionIds.generateDocumentation.id, context),
        actionMenuItem(AiFrontendActionIds.generateUnitTests.id, context).takeIf { FeatureFlags.makeUnitTestGenerationVisible },
        actionMenuItem(AiFrontendActionIds.attachCode.id, context),
        actionMenuItem(AiFrontendActionIds.explainSelectedCode.id, context),
        actionMenuItem(AiFrontendActionIds.findError.id, context),
        MenuItem.Separator,
        actionMenuItem(AiFrontendActionIds.toggleAiCompletion.id, context),
      )).takeIf { aiPresent() },

    MenuItem.Group(
      text = "Refactor",
      items = listOfNotNull(
        actionMenuItem(CommonTrigger.Rename, context),
        actionMenuItem(CommonTrigger.ExtractVariable, context),
        actionMenuItem(CommonTrigger.ExtractFunction, context),
        actionMenuItem(CommonTrigger.Inline, context),
      )
    ),

    MenuItem.Group(
      text = "Go To",
      items = listOfNotNull(
        actionMenuItem(CommonTrigger.FindUsages, context, "Usages"),
        actionMenuItem(CommonTrigger.GoToDefinition, context, "Definition"),
        actionMenuItem(CommonTrigger.GoToTypeDefinition, context, "Type Definition"),
        actionMenuItem(CommonTrigger.GoToImplementations, context, "Implementations"),
        actionMenuItem(CommonTrigger.GoToSuper, context, "Super"),
        MenuItem.Separator,
        actionMenuItem(CommonTrigger.ShowGotoFileSymbols, context, "File Structure"),
      )
    ),

    actionMenuItem(CommonTrigger.ReformatCode, context),
    MenuItem.Separator,
    MenuItem.Group(
      text = "Git",
      items = listOfNotNull(
        actionMenuItem(GitActionId.GitBlame.id, context),
        actionMenuItem(GitActionId.GitFileHistory.id, context),
        actionMenuItem(GitActionId.GitRevert.id, context),
        actionMenuItem(GitActionId.GitCompareWithBranch.id, context),
        actionMenuItem(GitActionId.GitCompareWithCommit.id, context),
      )
    ),
    MenuItem.Separator,
    actionMenuItem(CommonTrigger.Cut, context),
    actionMenuItem(CommonTrigger.Copy, context),
    actionMenuItem(CommonTrigger.Paste, context),
    MenuItem.Separator,
    MenuItem.Group("Plugins"),
  ))
}

/**
 * The editor's context menu: a popup of the editor that carries the action context it was opened
 * in.
 */
data class EditorContextMenuEntity(override val eid: EID) : EditorPopupEntity {
  /**
   * Entity type for the menu. Its context attribute is required and is set when
   * showEditorContextMenu creates the entity.
   */
  companion object : EntityType<EditorContextMenuEntity>(EditorContextMenuEntity::class, ::EditorContextMenuEntity) {
    val editorActionContextAttr = requiredTransient<ActionContext>("editorActionContext")
  }

  /**
   * Read by contextMenu as the base context for every action lookup in the menu.
   */
  val editorActionContext by editorActionContextAttr
}
