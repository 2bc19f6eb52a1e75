/*
 * Renders editor notification popups. The first function picks one banner for a document file:
 * load errors come first, then save errors, then on-disk conflicts, then a pending open-project
 * request. Its buttons write back to the entities asynchronously, and the banner changes when
 * those entities change. A second function registers a renderer that turns each
 * SimpleEditorNotificationEntity into a non-focusable editor popup showing an optional icon and a
 * message.
 */
package fleet.frontend.ui.editor

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.jetbrains.rhizomedb.exists

import fleet.api.IOError
import fleet.api.OpenMode
import fleet.api.name
import fleet.common.document.DocumentEntity
import fleet.common.document.DocumentFileEntity
import fleet.common.document.documentFileId
import fleet.common.document.maybeShared
import fleet.common.document.reload
import fleet.common.fs.activateProjectRoot
import fleet.compose.theme.PopupShadowSize
import fleet.compose.theme.components.GhostButton
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.PrimaryButton
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.popupModifier
import fleet.compose.theme.text.NoriaParagraphStyle
import fleet.frontend.editorPopupRenderer
import fleet.frontend.localPluginScope
import fleet.frontend.document.findDocumentApi
import fleet.frontend.document.plainSaveFile
import fleet.frontend.editor.components.SimpleEditorNotificationEntity
import fleet.frontend.editor.components.toEditorPopup
import fleet.frontend.icons.IconKeys
import fleet.frontend.smartMode.OpenProjectRequestEntity
import fleet.frontend.util.fileError
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.saga

import noria.NoriaContext
import noria.model.PopupFocusPolicy
import noria.ui.components.mouseBlocker

@Composable
fun NoriaContext.editorIOProblemsNotification(document: DocumentEntity, documentFile: DocumentFileEntity, openProjectRequestEntity: OpenProjectRequestEntity?) {
  Row(modifier = Modifier.padding(top = 4.dp).then(mouseBlocker(popupModifier(ThemeKeys.popupBackground, shadowSize = PopupShadowSize.Medium)))) {
    Row(verticalAlignment = Alignment.CenterVertically) {
      // These values are read once per composition. Because the checks below form an else-if
      // chain, a load error hides any save error or conflict, and a save error hides a conflict.
      val conflict = documentFile.conflict
      val loadError = documentFile.loadError
      val saveError = documentFile.saveError
      val scope = localPluginScope.current
      if (loadError != null) {
        // FileNotFound is reported only in distraction-free mode
        if (loadError !is IOError.FileNotFound || distractionFreeModeEnabled()) {
          EditorNotificationWithIconButton {
            UiText("Cannot load " + documentFile.fileAddress.name + ": " + fileError(loadError))
            Spacer(Modifier.width(6.dp))
            GhostButton(IconKeys.reload) {
              // The saga is scoped to documentFile. The reload looks up the document API by file
              // address and re-reads the file by its documentFileId.
              scope.saga(documentFile) {
                findDocumentApi(documentFile.fileAddress).reload(
                  documentFileId(documentFile))
              }
            }
          }
        }
      }
      else if (saveError != null) {
        EditorNotificationWithIconButton {
          UiText("Cannot save " + documentFile.fileAddress.name + ": " + fileError(saveError))
          Spacer(Modifier.width(6.dp))
          GhostButton(IconKeys.close) {
            // Setting saveErrorAttr to null dismisses this banner. On the next composition the
            // chain falls through to a conflict or an open-project request if one exists.
            scope.changeAsync {
              maybeShared(documentFile) {
                documentFile[DocumentFileEntity.saveErrorAttr] = null
              }
            }
          }
        }
      }
      else if (conflict != null) {
        Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp)) {
          UiText("File has been changed on disk")
          Spacer(Modifier.width(12.dp))
          PrimaryButton(text = "Overwrite") {
            scope.saga {
              // Overwrite saves the in-editor document over the disk copy with OpenMode.Create and
              // expectAbsent = false, so the existing file on disk is written to.
              plainSaveFile(document,
                            documentFile,
                            OpenMode.Create,
                            expectAbsent = false)
            }
          }
          Spacer(Modifier.width(12.dp))
          PrimaryButton(text = "Reload") {
            scope.changeAsync {
              // The conflict is read again inside the change instead of reusing the captured
              // value. It may have been resolved, or the entity deleted, between composition and
              // the click, and then nothing is reloaded.
              val actualConflict = documentFile.conflict
              if (documentFile.exists() && actualConflict != null) {
                // The document is reloaded from the disk side of the conflict, using its hash and
                // its content.
                reload(document, actualConflict.theirsHash, actualConflict.theirs)
              }
            }
          }
        }
      }
      else if (openProjectRequestEntity != null && !openProjectRequestEntity.ignored) {
        Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp)) {
          UiText("Open ${openProjectRequestEntity.configuratorId.id} Project")
          Spacer(Modifier.width(12.dp))
          PrimaryButton(text = "Open") {
            // Activating the project root and deleting the request happen in one change, so the
            // banner disappears together with the activation.
            scope.saga(openProjectRequestEntity) {
              change {
                activateProjectRoot(this, openProjectRequestEntity.sharedProjectRootEntity)
                openProjectRequestEntity.delete()
              }
            }
          }
          Spacer(Modifier.width(12.dp))
          PrimaryButton(text = "Ignore") {
            scope.saga(openProjectRequestEntity) {
              change {
                // Marking the request as ignored, rather than deleting it, keeps the entity but
                // makes the ignored check above false, so this banner stops showing.
                openProjectRequestEntity[OpenProjectRequestEntity.ignoredAttr] = true
              }
            }
          }
        }
      }
    }
  }
}

@Composable
private fun RowScope.EditorNotificationWithIconButton(content: @Composable NoriaContext.() -> Unit) {
  Row(modifier = Modifier.padding(start = 12.dp, top = 4.dp, end = 8.dp, bottom = 4.dp), verticalAlignment = Alignment.CenterVertically) {
    content()
  }
}

fun ContributionScope.editorNotificationsPopupView() {
  // Each SimpleEditorNotificationEntity becomes an editor popup that does not take keyboard focus,
  // so typing stays in the editor.
  editorPopupRenderer(SimpleEditorNotificationEntity) { notificationEntity ->
    notificationEntity.toEditorPopup(this, focusPolicy = PopupFocusPolicy.NonFocusable) {
      simpleEditorNotificationView(it)
    }
  }
}

@Composable
private fun NoriaContext.simpleEditorNotificationView(notification: SimpleEditorNotificationEntity) {
  val icon = notification.icon
  // The 400dp width cap, together with the multiline paragraph style below, makes long messages
  // wrap instead of widening the popup.
  val modifier = popupModifier(ThemeKeys.popupBackground, shadowSize = PopupShadowSize.Medium).widthIn(max = 400.dp).padding(12.dp)
  Row(
    modifier, horizontalArrangement = Arrangement.spacedBy(4.dp),
    verticalAlignment = Alignment.CenterVertically
  ) {
    // The icon is optional. Without it, the row holds only the message.
    if (icon != null) {
      Icon(icon = icon)
    }
    UiText(notification.message,
           styleName = NoriaParagraphStyle.multiline)
  }
}
