// Stand-in for the host's editor popups: entities tied to an editor and an anchor, drawn by registered renderers.
package fleet.frontend.editor.components

import androidx.compose.ui.unit.DpOffset
import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.entities
import fleet.common.document.EditorEntity
import fleet.common.document.SharedAnchor
import fleet.compose.theme.ThemeKey
import fleet.frontend.editor.EditorComponentEntity
import noria.NoriaContext
import noria.model.PopupFocusPolicy

interface EditorPopupEntity : EditorComponentEntity {
  companion object {
    val pointAttr = Attributes.Optional<DpOffset>("EditorPopup/point")
    val anchorAttr = Attributes.Optional<SharedAnchor>("EditorPopup/anchor")
  }
}

/** A plain notification popup with an optional icon and a message. */
data class SimpleEditorNotificationEntity(override val eid: EID) : EditorPopupEntity {
  companion object : EntityType<SimpleEditorNotificationEntity>(SimpleEditorNotificationEntity::class, ::SimpleEditorNotificationEntity) {
    val iconAttr = optionalTransient<ThemeKey<String>>("icon")
    val messageAttr = requiredTransient<String>("message")
  }

  val icon by iconAttr
  val message by messageAttr
}

/** Deletes every popup of the editor. */
fun ChangeScope.closeAllPopups(editor: EditorEntity) {
  entities(EditorComponentEntity.editorAttr, editor).filterIsInstance<EditorPopupEntity>().forEach { it.delete() }
}

/** Draws the popup: a node with its focus policy, holding what the content builder draws. */
fun <E : EditorPopupEntity> E.toEditorPopup(context: NoriaContext, focusPolicy: PopupFocusPolicy, focusable: Boolean = false, contentBuilder: NoriaContext.(E) -> Unit) {
  context.child("Popup") { contentBuilder(this@toEditorPopup) }.attrs["focus"] = focusPolicy.name
}

/** An editor interline whose height is kept in lines. */
interface EditorInterlineEntity : com.jetbrains.rhizomedb.Entity {
  companion object {
    val lineBasedHeightAttr = Attributes.Required<andel.lines.LineBasedHeight>("EditorInterline/lineBasedHeight")
  }
}

/** An interline drawn from an entity. */
class EntityBasedInterline(val entity: com.jetbrains.rhizomedb.Entity, val render: NoriaContext.(EntityBasedInterline) -> Unit)
