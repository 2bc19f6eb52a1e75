/*
 * Declares a database entity that ties a required transient gutter extender provider to one
 * document. The document reference is required and flagged unique and cascade-delete-by, and both
 * attributes are exposed as delegated properties.
 */
package fleet.frontend.ui.editor

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import fleet.common.document.DocumentEntity

data class AiGutterProviderEntity(override val eid: EID) : Entity {

  companion object : EntityType<AiGutterProviderEntity>(AiGutterProviderEntity::class, ::AiGutterProviderEntity) {
    val GutterProviderAttr = requiredTransient<GutterExtenderProvider>("gutterProvider")

    val DocumentAttr = requiredRef<DocumentEntity>("document", RefFlags.CASCADE_DELETE_BY, RefFlags.UNIQUE)

  }

  val gutterProvider by GutterProviderAttr

  val document by DocumentAttr
}
