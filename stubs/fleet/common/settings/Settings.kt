// Stand-in for the host's settings: one entity per key and location, each key with its default.
package fleet.common.settings

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import fleet.api.FileAddress
import fleet.kernel.change
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonOf

class SettingsKey<T>(val key: String, val default: T) {
  val defaultValue: JsonElement get() = jsonOf(default)
}

sealed class SettingsFileLocation {
  object Local : SettingsFileLocation()
  data class Project(val file: FileAddress) : SettingsFileLocation()
}

data class SettingsFileEntity(override val eid: EID) : Entity {
  companion object : EntityType<SettingsFileEntity>(SettingsFileEntity::class, ::SettingsFileEntity) {
    val locationAttr = requiredTransient<SettingsFileLocation>("location")
  }

  val location by locationAttr
}

class KeyAttribute : Attributes.Required<String>("FileSettingsProperty/key") {
  fun entities(key: String): List<FileSettingsPropertyEntity> = com.jetbrains.rhizomedb.entities(this, key).filterIsInstance<FileSettingsPropertyEntity>()
}

/** One key's value in one settings file. */
data class FileSettingsPropertyEntity(override val eid: EID) : Entity {
  companion object : EntityType<FileSettingsPropertyEntity>(FileSettingsPropertyEntity::class, ::FileSettingsPropertyEntity) {
    val keyAttr = KeyAttribute()
    val rawValueAttr = optionalTransient<Any>("value")
    val fileEntityAttr = requiredRef<SettingsFileEntity>("file")
  }

  val key by keyAttr
  val rawValue by rawValueAttr
  val value: JsonElement get() = jsonOf(rawValue)
  val fileEntity by fileEntityAttr
}

private fun property(key: SettingsKey<*>, location: SettingsFileLocation) =
  FileSettingsPropertyEntity.keyAttr.entities(key.key).firstOrNull { it.fileEntity.location == location }

@Suppress("UNCHECKED_CAST")
fun <T> querySettingsInLocation(location: SettingsFileLocation, key: SettingsKey<T>): T =
  property(key, location)?.let { it.rawValue as T } ?: key.default

fun <T> changeInLocation(key: SettingsKey<T>, location: SettingsFileLocation, value: T) {
  change {
    val property = property(key, location) ?: new(FileSettingsPropertyEntity) {
      set(FileSettingsPropertyEntity.keyAttr, key.key)
      set(FileSettingsPropertyEntity.fileEntityAttr, SettingsFileEntity.all().firstOrNull { it.location == location }
        ?: new(SettingsFileEntity) { set(SettingsFileEntity.locationAttr, location) })
    }
    property[FileSettingsPropertyEntity.rawValueAttr] = value
  }
}
