// Stand-in for the host's frontend: feature flags, settings keys, the plugin scope local and the editor popup renderers.
package fleet.frontend

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import fleet.common.settings.SettingsKey
import fleet.common.topology.Filesystem
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import noria.NoriaContext
import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.layout.DialogEntity
import fleet.frontend.layout.DialogKey

object FeatureFlags {
  val makeUnitTestGenerationVisible = false
}

object FleetFrontendSettingsKeys {
  val distractionFreeMode = SettingsKey("distractionFreeMode", false)
  /** The id of the current theme. */
  val theme = SettingsKey("theme", "dark")
}

/** A value the host provides to what it draws. */
class CompositionLocal<T : Any> {
  lateinit var current: T
}

val localPluginScope = CompositionLocal<PluginScope>()

/** The registered popup renderers, by entity type; the host's editor draws each popup through them. */
object EditorPopupRenderers {
  val renderers = linkedMapOf<EntityType<*>, NoriaContext.(Entity) -> Unit>()
}

/** A registered dialog: what makes its data when none is given, and what draws it. */
class DialogRenderer(val defaultData: (ChangeScope.() -> Entity)?, val render: NoriaContext.(DialogEntity<Entity>, DialogKey<*>) -> Unit)

object DialogRenderers {
  val renderers = linkedMapOf<String, DialogRenderer>()
}

@Suppress("UNCHECKED_CAST")
fun <T : Entity> ContributionScope.dialogRenderer(key: DialogKey<T>, defaultData: (ChangeScope.() -> T)? = null, renderer: NoriaContext.(DialogEntity<T>, DialogKey<T>) -> Unit) {
  DialogRenderers.renderers[key.name] = DialogRenderer(defaultData, renderer as NoriaContext.(DialogEntity<Entity>, DialogKey<*>) -> Unit)
}

@Suppress("UNCHECKED_CAST")
fun <E : Entity> ContributionScope.editorPopupRenderer(type: EntityType<E>, renderer: NoriaContext.(E) -> Unit) {
  EditorPopupRenderers.renderers[type] = renderer as NoriaContext.(Entity) -> Unit
}

data class FrontendEntity(override val eid: EID) : Entity {
  companion object : EntityType<FrontendEntity>(FrontendEntity::class, ::FrontendEntity) {
    val productNameAttr = requiredTransient<String>("productName")
  }

  val productName by productNameAttr
}

const val localHostId = "local"

class LocalHost(val fs: Filesystem?)

fun localHost(): LocalHost? = Filesystem.lookup(localHostId)?.let { LocalHost(it) }

/** Draws a layout entity: its kind and name, and its children. */
fun NoriaContext.renderEntity(entity: fleet.frontend.layout.LayoutEntity, location: fleet.frontend.navigation.RenderLocation = fleet.frontend.navigation.RenderLocation.Default) {
  child(entity.kind.replaceFirstChar { it.uppercase() }, entity.name) { entity.children.forEach { renderEntity(it) } }
}

@JvmName("renderEntityIn")
fun renderEntity(context: NoriaContext, entity: fleet.frontend.layout.LayoutEntity, location: fleet.frontend.navigation.RenderLocation) = context.renderEntity(entity, location)
