// Stand-in for the host's theme manager: the themes as entities, user themes as files in the config's themes folder.
package fleet.frontend.theme

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import fleet.api.FileAddress
import fleet.api.ProtocolPath
import fleet.common.settings.SettingsFileLocation
import fleet.common.settings.SettingsKey
import fleet.common.settings.changeInLocation
import fleet.common.settings.querySettingsInLocation
import fleet.common.topology.Filesystem
import fleet.dock.api.ThemeId
import fleet.frontend.FleetFrontendSettingsKeys
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.WindowEntity
import fleet.frontend.navigation.navigate
import fleet.kernel.change
import fleet.themes.THEME_DEFAULT_DARK
import fleet.themes.THEME_DEFAULT_LIGHT
import fleet.themes.dynamicThemesAccentColor
import fleet.themes.dynamicThemesColorizeBackgrounds
import fleet.themes.dynamicThemesMode
import fleet.themes.syncThemeWithOs
import java.io.File

val SYNC_WITH_OS = ThemeId("sync-with-os")

/** A theme; a user theme has its file. */
data class ThemeEntity(override val eid: EID) : Entity {
  companion object : EntityType<ThemeEntity>(ThemeEntity::class, ::ThemeEntity) {
    val themeIdAttr = requiredTransient<ThemeId>("themeId")
    val nameAttr = requiredTransient<String>("name")
    val fileAttr = optionalTransient<FileAddress>("file")
  }

  val themeId by themeIdAttr
  val name by nameAttr
  val file by fileAttr
}

object ThemeManager {
  lateinit var folder: File

  /** Makes the theme entities: the built-in ones, the bundled plugin themes, and a user theme per file of the folder. */
  fun load(folder: File) {
    this.folder = folder.apply { mkdirs() }
    change {
      val builtIn = listOf(SYNC_WITH_OS to "Sync with OS", THEME_DEFAULT_DARK.id to THEME_DEFAULT_DARK.name, THEME_DEFAULT_LIGHT.id to THEME_DEFAULT_LIGHT.name,
                           ThemeId("solarized") to "Solarized", ThemeId("high-contrast") to "High Contrast")
      builtIn.forEach { (id, name) -> add(id, name, null) }
      folder.listFiles { f -> f.extension == "json" }!!.sorted().forEach { add(ThemeId(it.nameWithoutExtension), nameOf(it), it) }
    }
  }

  private fun nameOf(file: File) = Regex("\"name\"\\s*:\\s*\"([^\"]*)\"").find(file.readText())?.groupValues?.get(1) ?: file.nameWithoutExtension

  private fun com.jetbrains.rhizomedb.ChangeScope.add(id: ThemeId, name: String, file: File?) = new(ThemeEntity) {
    set(ThemeEntity.themeIdAttr, id)
    set(ThemeEntity.nameAttr, name)
    set(ThemeEntity.fileAttr, file?.let { FileAddress(fleet.frontend.localHostId, ProtocolPath.of(it.absolutePath)) })
  }

  fun byId(themeId: ThemeId): ThemeEntity? = ThemeEntity.all().firstOrNull { it.themeId == themeId }

  fun text(theme: ThemeEntity): String = theme.file?.let { File(it.path.toString()).readText() } ?: "{\n  \"name\": \"${theme.name}\"\n}\n"

  /** Writes a user theme file, and its entity where it is new. */
  fun write(id: String, text: String): ThemeEntity {
    val file = File(folder, "$id.json").apply { writeText(text) }
    return byId(ThemeId(id)) ?: change { add(ThemeId(id), nameOf(file), file) }
  }
}

private suspend fun open(window: WindowEntity?, theme: ThemeEntity) = navigate(theme.file!!, 0L, ShowOpts(focus = true, windowEntity = window))

suspend fun switchToTheme(themeId: ThemeId) = changeInLocation(FleetFrontendSettingsKeys.theme, SettingsFileLocation.Local, themeId.id)

/** Copies the theme's file (or the bundled theme) as a new user theme and opens it. */
suspend fun copyCustomTheme(window: WindowEntity?, fs: Filesystem, themeId: ThemeId) {
  val theme = ThemeManager.byId(themeId) ?: return
  val text = ThemeManager.text(theme).replaceFirst("\"${theme.name}\"", "\"${theme.name} Copy\"")
  open(window, ThemeManager.write(themeId.id + "-copy-" + System.nanoTime(), text))
}

/** Writes the dynamic theme as the Local settings make it to the themes folder's theme.json, and opens it. */
suspend fun copyDynamicTheme(window: WindowEntity?, fs: Filesystem) {
  fun <T> local(key: SettingsKey<T>) = querySettingsInLocation(SettingsFileLocation.Local, key)
  val text = """
    |{
    |  "name": "Dynamic Theme",
    |  "mode": "${local(dynamicThemesMode)}",
    |  "accentColor": "${local(dynamicThemesAccentColor)}",
    |  "colorizeBackgrounds": ${local(dynamicThemesColorizeBackgrounds)},
    |  "syncWithOs": ${local(syncThemeWithOs)}
    |}
    |""".trimMargin()
  open(window, ThemeManager.write("theme", text))
}

suspend fun editCustomTheme(fs: Filesystem, window: WindowEntity?, themeId: ThemeId) {
  ThemeManager.byId(themeId)?.takeIf { it.file != null }?.let { open(window, it) }
}

suspend fun deleteCustomTheme(fs: Filesystem, themeId: ThemeId) {
  val theme = ThemeManager.byId(themeId) ?: return
  theme.file?.let { File(it.path.toString()).delete() }
  change { with(theme) { delete() } }
}
