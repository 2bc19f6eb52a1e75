// Stand-in for the host's places: a named location, as an entity.
package fleet.common.places

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import fleet.api.Location

data class PlaceEntity(override val eid: EID) : Entity {
  companion object : EntityType<PlaceEntity>(PlaceEntity::class, ::PlaceEntity) {
    val locationAttr = requiredTransient<Location>("location")
    val nameAttr = requiredTransient<String>("name")
  }

  val location by locationAttr
  val name by nameAttr
}

fun ChangeScope.createPlace(location: Location, name: String): PlaceEntity = new(PlaceEntity) {
  set(PlaceEntity.locationAttr, location)
  set(PlaceEntity.nameAttr, name)
}

/** A search's targets, such as the symbol whose usages it finds. */
data class PlaceCollectionSessionEntity(override val eid: EID) : Entity {
  companion object : EntityType<PlaceCollectionSessionEntity>(PlaceCollectionSessionEntity::class, ::PlaceCollectionSessionEntity) {
    val targetsAttr = requiredTransient<List<fleet.api.codeinsight.UsagesTargetPresentation>>("targets")
  }

  val targets by targetsAttr
}

/** What a search found: its subject, its session and its places. */
data class PlaceCollectionEntity(override val eid: EID) : Entity {
  companion object : EntityType<PlaceCollectionEntity>(PlaceCollectionEntity::class, ::PlaceCollectionEntity) {
    val subjectAttr = requiredTransient<String>("subject")
    val sessionAttr = requiredRef<PlaceCollectionSessionEntity>("session")
    val placesAttr = requiredTransient<List<PlaceEntity>>("places")
  }

  val subject by subjectAttr
  val session by sessionAttr
  val places by placesAttr
}
