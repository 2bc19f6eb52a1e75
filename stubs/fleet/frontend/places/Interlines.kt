// Stand-in for the host's place collection interlines and their shared height.
package fleet.frontend.places

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import fleet.common.document.EditorEntity
import fleet.frontend.editor.components.EditorInterlineEntity

/** A place collection shown in an editor interline. */
data class PlaceCollectionInterlineEntity(override val eid: EID) : EditorInterlineEntity {
  companion object : EntityType<PlaceCollectionInterlineEntity>(PlaceCollectionInterlineEntity::class, ::PlaceCollectionInterlineEntity) {
    val editorAttr = requiredRef<EditorEntity>("editor")
    val interlineIdAttr = requiredTransient<String>("interlineId")
  }

  val editor by editorAttr
  val interlineId by interlineIdAttr
  val lineBasedHeight by EditorInterlineEntity.lineBasedHeightAttr
}

/** The height, in lines, that place collection interlines open with. */
data class PlaceCollectionInterlineHeightEntity(override val eid: EID) : com.jetbrains.rhizomedb.Entity {
  companion object : EntityType<PlaceCollectionInterlineHeightEntity>(PlaceCollectionInterlineHeightEntity::class, ::PlaceCollectionInterlineHeightEntity) {
    val lineBasedHeightAttr = requiredTransient<Double>("lineBasedHeight")
  }

  val lineBasedHeight by lineBasedHeightAttr
}
