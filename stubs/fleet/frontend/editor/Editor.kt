// Stand-in for the host's editor: editor components, carets, and the status bar's widgets and extensions.
package fleet.frontend.editor

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.get
import fleet.common.document.EditorEntity
import noria.NoriaContext
import noria.model.Trigger

interface EditorComponentEntity : Entity {
  companion object {
    val editorAttr = Attributes.Required<EditorEntity>("EditorComponent/editor")
  }
}

data class Caret(val offset: Long)

data class MultiCaret(val carets: List<Caret>) {
  /** The first caret; with none, the document's start. */
  val primaryCaret: Caret get() = carets.firstOrNull() ?: Caret(0)
}

/** The editor's carets; an editor that is gone has none. */
val EditorEntity.multiCaret: MultiCaret get() = MultiCaret(if (exists()) this[EditorEntity.caretsAttr].map(::Caret) else emptyList())

/** A status bar item that an extension adds: a button with its trigger, else its text. */
class StatusBarExtension(val presentation: String, val trigger: Trigger?)

enum class WidgetGroup { LEFT, RIGHT }

sealed class WidgetPlacement {
  object First : WidgetPlacement()
  object Last : WidgetPlacement()
  data class Before(val id: String) : WidgetPlacement()
  data class After(val id: String) : WidgetPlacement()
}

interface StatusBarWidget {
  val id: String
  val widgetGroup: WidgetGroup
  val placementRequests: Set<WidgetPlacement>
  fun NoriaContext.render(editorEntity: EditorEntity)
}

/** What plugins have added to the status bar; the host fills it. */
object StatusBar {
  val widgets = mutableListOf<StatusBarWidget>()
  val extensions = mutableListOf<StatusBarExtension>()
}

fun statusBarWidgets(): List<StatusBarWidget> = StatusBar.widgets.toList()

fun statusBarExtensions(editorEntity: EditorEntity?): List<StatusBarExtension> = StatusBar.extensions.toList()

/** An editor's layout: the interlines of its markup, by id. */
class EditorLayout {
  class Interlines {
    internal val byId = linkedMapOf<Any, andel.intervals.Interval<*, *>>()

    fun findById(id: Any): andel.intervals.Interval<*, *>? = byId[id]

    val all: Collection<andel.intervals.Interval<*, *>> get() = byId.values
  }

  class Markup(val interlines: Interlines)

  val editorMarkup = Markup(Interlines())

  fun removeInterline(scope: com.jetbrains.rhizomedb.ChangeScope, id: Any, animate: Boolean) { editorMarkup.interlines.byId.remove(id) }

  fun addInterlines(scope: com.jetbrains.rhizomedb.ChangeScope, intervals: List<andel.intervals.Interval<*, *>>) {
    intervals.forEach { editorMarkup.interlines.byId[it.id!!] = it }
  }

  companion object {
    /** The layouts of the editors that are drawn. */
    val byEditor = mutableMapOf<EditorEntity, EditorLayout>()
  }
}

val EditorEntity.layout: EditorLayout? get() = EditorLayout.byEditor[this]
