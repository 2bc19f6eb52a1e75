/*
 * Declares a database entity that holds an EditorBreakpointSupport implementation in a required
 * transient attribute, read through the editorBreakpointSupport property. Unlike the gutter
 * provider entity, it references no document.
 */
package fleet.frontend.ui.editor

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

data class EditorBreakpointSupportEntity(override val eid: EID) : Entity {

  companion object : EntityType<EditorBreakpointSupportEntity>(EditorBreakpointSupportEntity::class, ::EditorBreakpointSupportEntity) {
    val EditorBreakpointSupportAttr = requiredTransient<EditorBreakpointSupport>("editorBreakpointSupport")
  }

  val editorBreakpointSupport by EditorBreakpointSupportAttr
}
