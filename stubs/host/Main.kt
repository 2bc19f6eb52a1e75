// Stand-in for the host's program: the example host that wires the project's contributions together and reads commands.
package host

import andel.text.textLines
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entityType
import com.jetbrains.rhizomedb.exists
import fleet.api.FileAddress
import fleet.api.OpenMode
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.common.document.EditorEntity
import fleet.common.document.documentFileEntity
import fleet.common.fs.ProjectRootEntity
import fleet.common.settings.SettingsFileLocation
import fleet.common.settings.SettingsKey
import fleet.common.settings.changeInLocation
import fleet.common.topology.Filesystem
import fleet.compose.theme.ThemeKey
import fleet.frontend.EditorPopupRenderers
import fleet.frontend.settings.allSettings
import fleet.frontend.actions.DebugDataKeys
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.document.checkDisk
import fleet.frontend.document.openEditor
import fleet.frontend.document.plainSaveFile
import fleet.frontend.editor.EditorComponentEntity
import fleet.frontend.editor.StatusBar
import fleet.frontend.editor.StatusBarExtension
import fleet.frontend.editor.StatusBarWidget
import fleet.frontend.editor.WidgetGroup
import fleet.frontend.editor.WidgetPlacement
import fleet.frontend.editor.actions.EditorActionId
import fleet.frontend.editor.components.SimpleEditorNotificationEntity
import fleet.frontend.editor.multiCaret
import fleet.frontend.localPluginScope
import fleet.frontend.smartMode.ConfiguratorId
import fleet.frontend.smartMode.OpenProjectRequestEntity
import fleet.frontend.ui.editor.BreakpointHoverRenderer
import fleet.frontend.ui.editor.EditorStatusBarData
import fleet.frontend.ui.editor.StatusBarButtons
import fleet.frontend.ui.editor.contextMenuExtensions
import fleet.frontend.ui.editor.editorIOProblemsNotification
import fleet.frontend.ui.editor.editorNotificationsPopupView
import fleet.frontend.ui.triggers.DebugActionIds
import fleet.kernel.change
import fleet.frontend.ai.AiFrontendActionIds
import fleet.kernel.plugins.LoadedPluginEntity
import fleet.kernel.plugins.PluginName
import fleet.kernel.plugins.PluginSource
import fleet.kernel.plugins.PluginVersion
import fleet.api.workspace.LogCollector
import fleet.api.workspace.LogFile
import fleet.api.workspace.LogFileInfo
import fleet.common.topology.HostEntity
import fleet.common.topology.Service
import fleet.common.topology.Services
import fleet.common.topology.TopologyEndpointEntity
import fleet.dock.api.DockPaths
import fleet.dock.connectors.CommonDockPathKeys
import fleet.frontend.FrontendEntity
import fleet.frontend.layout.WindowEntity
import fleet.frontend.localHostId
import fleet.frontend.ui.help.logsActions
import fleet.frontend.ui.themeSelection.themeDialogExt
import fleet.frontend.theme.ThemeManager
import fleet.frontend.DialogRenderers
import fleet.frontend.layout.DialogEntity
import fleet.frontend.layout.DialogKey
import fleet.frontend.layout.WindowLayoutEntity
import fleet.frontend.layout.LayoutEntity
import fleet.frontend.layout.WindowFocusPlace
import fleet.frontend.layout.WindowHeaderEntity
import fleet.frontend.layout.window
import fleet.frontend.renderEntity
import fleet.frontend.ui.layout.window.AirActiveChatInfoEntity
import fleet.frontend.ui.layout.window.AirWindowLayout
import fleet.frontend.ui.layout.window.airWindowActions
import fleet.frontend.ui.places.PlacesInterline
import fleet.frontend.ui.places.PlacesViewLocation
import fleet.frontend.ui.places.placesView
import fleet.frontend.ui.db.DbWithSpans
import fleet.frontend.ui.db.ProcessedDbTimestamps
import fleet.frontend.ui.db.ReadTrackingIndex
import fleet.frontend.ui.db.WithCallbackInterceptorLambda
import fleet.frontend.ui.menu.SystemMenu
import fleet.frontend.ui.layout.window.AirHeaderViewEntityTypeProvider
import fleet.frontend.ui.themeSelection.ThemeSelectionDialogEntityTypeProvider
import fleet.frontend.ui.workspaces.RemoteWorkspaceStatusPanel
import fleet.frontend.ui.workspaces.WorkspaceDescriptionEntityTypeProvider
import fleet.dock.connectors.ShipAvailability
import fleet.dock.connectors.WelcomeScreenParams
import fleet.multiplatform.shims.AtomicRef
import kotlinx.coroutines.flow.MutableStateFlow
import noria.ui.core.FocusNode
import noria.windowManagement.api.Window
import noria.windowManagement.api.WindowManager
import fleet.frontend.navigation.RenderOptions
import fleet.frontend.navigation.ViewDescription
import fleet.frontend.navigation.ViewEntity
import fleet.frontend.navigation.ViewHandle
import fleet.frontend.navigation.ViewHeaderBuilder
import fleet.frontend.navigation.Views
import fleet.frontend.places.PlaceCollectionInterlineEntity
import fleet.frontend.places.PlaceCollectionInterlineHeightEntity
import fleet.frontend.editor.components.EditorInterlineEntity
import fleet.frontend.editor.components.EntityBasedInterline
import fleet.frontend.editor.layout
import fleet.common.places.PlaceCollectionEntity
import fleet.common.places.PlaceCollectionSessionEntity
import fleet.common.places.createPlace
import fleet.api.Location
import fleet.api.SourcePosition
import fleet.api.codeinsight.UsagesTargetPresentation
import andel.intervals.Interval
import andel.lines.LineBasedHeight
import androidx.compose.ui.unit.dp
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.get
import noria.scope
import fleet.frontend.ui.gotoPanel.GotoPanel
import fleet.frontend.ui.gotoPanel.gotoPanelActions
import fleet.frontend.ui.layout.window.localWindowEntity
import fleet.common.fs.SharedWorkspaceRootEntity
import kotlinx.coroutines.flow.flow
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runNow
import noria.Node
import noria.NoriaContext
import noria.Render
import noria.model.Action
import noria.model.ActionContext
import noria.model.ActionId
import noria.model.ActionPresentation
import noria.model.Actions
import noria.model.CommonTrigger
import noria.model.DataKey
import noria.model.FleetActionIds
import noria.model.Trigger
import noria.model.performAction
import noria.ui.core.ActionContextCollector
import noria.ui.core.actionContextCollector
import java.io.File
import java.nio.file.Files

/** A new part of the window's layout. */
private fun ChangeScope.newLayoutPart(kind: String, name: String, visible: Boolean, parent: LayoutEntity? = null) = new(LayoutEntity) {
  set(LayoutEntity.kindAttr, kind)
  set(LayoutEntity.nameAttr, name)
  set(LayoutEntity.visibleAttr, visible)
  set(LayoutEntity.parentAttr, parent)
}

/** The dialog that an action runs in. */
private val dialogKey = DataKey<DialogEntity<*>>("dialog")

/** An action of the host's own (a selector, a panel, the debugger, the clipboard) that only says it ran. */
private fun hostAction(id: String, name: String, vararg triggers: Trigger) =
  Action(ActionId(id), presentation = ActionPresentation(name), triggers = triggers.toSet(), perform = { context ->
    println("host: $name" + (context[DebugDataKeys.lineNumber]?.let { " line $it" } ?: ""))
  })

/** A host's log collector: the files of its logs folder, each of the component that the function names. */
private class FolderLogCollector(val folder: File, val component: (File) -> String) : LogCollector {
  override suspend fun collectLogs() = flow {
    folder.walkTopDown().filter { it.isFile }.forEach { emit(LogFileInfo(LogFile(it.absolutePath), it.relativeTo(folder).path, component(it))) }
  }

  override suspend fun readLog(path: String): ByteArray = File(path).readBytes()
}

/** A status bar widget of the host's: it shows its id. */
private class HostWidget(override val id: String, override val widgetGroup: WidgetGroup, override val placementRequests: Set<WidgetPlacement>) : StatusBarWidget {
  override fun NoriaContext.render(editorEntity: EditorEntity) { child("Widget", id) }
}

/** The example host: its folders, its window and the parts of the project that it registers. */
class Host(val home: File) {
  val config = File(home, "config")
  val logs = File(home, "logs")
  /** The remote workspace host's logs. */
  val remoteLogs = File(home, "remote/logs")
  val workspace = File(home, "workspace")
  val userHome = File(home, "home")
  val scope = CoroutineScope(DockPaths(mapOf(CommonDockPathKeys.configPath to config.path, CommonDockPathKeys.logsPath to logs.path,
                                              CommonDockPathKeys.userHomePath to userHome.path)))
  val window = Render(ActionContext())
  /** What the window draws, part by part. */
  val windowParts = mutableListOf<NoriaContext.() -> Unit>({ drawDialogs() }, { GotoPanel() }, { drawLayout() }, { drawViews() }, { drawRemoteWorkspace() }, { editor?.let { drawEditor(it) } })
  val windowManager = WindowManager()
  /** The node with the focus: the last opened editor while one is open, else the window, with its action context. */
  private val focus = mutableStateOf<FocusNode?>(null)
  private lateinit var systemMenu: SystemMenu
  /** What the window's lambdas read, and the database that it draws. */
  val readTracking = ReadTrackingIndex()
  private val renderDb = MutableStateFlow(DB.current)
  private val nextDb = AtomicRef(DbWithSpans(DB.current))
  private val timestamps = MutableStateFlow(ProcessedDbTimestamps(0))
  /** The remote workspace's availability, where the host has one. */
  private var availability: ShipAvailability? = null
  /** Each open view's description, made once when it is first drawn. */
  private val views = HashMap<Int, ViewDescription>()
  lateinit var layout: WindowLayoutEntity
  private lateinit var pluginScope: PluginScope
  var lastRender: Node? = null
  /** The action context of the topmost dialog that the last render drew, if any. */
  private var dialogContext: ActionContext? = null
  /** The editor that was opened last. */
  val editor: EditorEntity? get() = EditorEntity.all().lastOrNull()

  init {
    listOf(config, logs, remoteLogs, workspace, userHome).forEach { it.mkdirs() }
    DB.current = DB()
    listOf(AirHeaderViewEntityTypeProvider, ThemeSelectionDialogEntityTypeProvider, WorkspaceDescriptionEntityTypeProvider).forEach { DB.current.register(it) }
    DB.current.listeners += { changed -> if (readTracking.changed(changed)) window.invalidated = true }
    renderDb.value = DB.current
    nextDb.set(DbWithSpans(DB.current))
    Actions.registered.clear()
    StatusBar.widgets.clear()
    StatusBar.extensions.clear()
    Actions.coroutineScope = scope
    Filesystem.all.clear()
    Services.all.clear()
    Services.all += LogCollector to Service("local", localHostId, FolderLogCollector(logs) { "frontend" })
    Services.all += LogCollector to Service("remote", "remote", FolderLogCollector(remoteLogs) { it.nameWithoutExtension })
    change {
      new(FrontendEntity) { set(FrontendEntity.productNameAttr, "Workbench") }
      Filesystem.all += Filesystem(localHostId, Os.local(), new(HostEntity) { set(HostEntity.hostIdAttr, localHostId) })
      val windowEntity = new(WindowEntity) { set(WindowEntity.workspaceNameAttr, workspace.name) }
      localWindowEntity.current = windowEntity
      val mainPanel = newLayoutPart("mainPanel", "Main Panel", true)
      newLayoutPart("tabGroup", "Tabs", true, mainPanel)
      layout = new(WindowLayoutEntity) {
        set(WindowLayoutEntity.windowAttr, windowEntity)
        set(WindowLayoutEntity.headerAttr, new(WindowHeaderEntity))
        set(WindowLayoutEntity.mainPanelAttr, mainPanel)
        set(WindowLayoutEntity.conversationPanelAttr, newLayoutPart("conversationPanel", "Conversation", true))
        set(WindowLayoutEntity.conversationsHistoryPanelAttr, newLayoutPart("conversationsHistory", "Chats", false))
        set(WindowLayoutEntity.focusPlaceAttr, WindowFocusPlace.Conversation)
      }
      window.actionContext = ActionContext().put(FleetDataKeys.window, windowEntity).put(FleetDataKeys.windowLayout, layout)
      new(SharedWorkspaceRootEntity) { set(SharedWorkspaceRootEntity.dirAddressAttr, FileAddress(localHostId, ProtocolPath.of(workspace.absolutePath))) }
      new(LoadedPluginEntity) {
        set(LoadedPluginEntity.nameAttr, PluginName("fleet.frontend.ui"))
        set(LoadedPluginEntity.versionAttr, PluginVersion("1.0"))
        set(LoadedPluginEntity.sourceAttr, PluginSource("bundled"))
      }
      new(PlaceCollectionInterlineHeightEntity) { set(PlaceCollectionInterlineHeightEntity.lineBasedHeightAttr, 5.0) }
      listOf("frontend", "workspace").forEach { name -> new(TopologyEndpointEntity) { set(TopologyEndpointEntity.presentableNameAttr, name) } }
    }
    pluginScope = PluginScope(scope)
    localPluginScope.current = pluginScope
    Actions.registered += listOf(
      hostAction(EditorActionId.ShowLineEndingsSelector.id.id, "Line Endings"),
      hostAction(EditorActionId.ShowEncodingSelector.id.id, "Encoding"),
      hostAction(EditorActionId.ShowLanguageSelector.id.id, "Language"),
      hostAction(FleetActionIds.ShowGotoLinePanel.id.id, "Go to Line"),
      hostAction(FleetActionIds.ToggleSmartMode.id.id, "Smart Mode"),
      hostAction(DebugActionIds.ToggleBreakpoint.id.id, "Toggle Breakpoint"),
      hostAction("host/rename", "Rename", CommonTrigger.Rename),
      hostAction("host/copy", "Copy", CommonTrigger.Copy),
      hostAction("host/paste", "Paste", CommonTrigger.Paste),
      hostAction(FleetActionIds.Plugins.id.id, "Plugins"),
      hostAction("ai/assistant/new-tool", "New Chat"),
      hostAction(AiFrontendActionIds.loginOrRegister.id.id, "Log In"),
      Action(ActionId("host/close-dialog"), setOf(dialogKey), ActionPresentation("Close Dialog"), setOf(CommonTrigger.Cancel), perform = { context ->
        change { with(context[dialogKey]!!) { delete() } }
      }),
    )
    ThemeManager.load(File(config, "themes"))
    ContributionScope(pluginScope).apply {
      contextMenuExtensions()
      editorNotificationsPopupView()
      logsActions()
      gotoPanelActions()
      themeDialogExt(pluginScope)
      airWindowActions()
      placesView(pluginScope)
    }
    systemMenu = SystemMenu(windowManager, listOf(Window("Workbench")), focus)
  }

  fun actionContext(): ActionContext = editor?.let { window.actionContext.put(FleetDataKeys.editorEntity, it) } ?: window.actionContext

  /** The conversation window's layout; its main panel shows its tab groups and tabs. */
  private fun NoriaContext.drawLayout() = AirWindowLayout(pluginScope, layout.window()!!, layout) { renderEntity(layout.mainPanel) }

  /** The remote workspace's status panel, while the host has one. */
  private fun NoriaContext.drawRemoteWorkspace() {
    availability?.let { RemoteWorkspaceStatusPanel(it, windowManager) }
  }

  /** The open views, each with its header's name, its tab column and its content. */
  private fun NoriaContext.drawViews() {
    for (view in ViewEntity.all()) {
      val describe = Views.byLocation[view.location!!::class] ?: continue
      val description = views.getOrPut(view.eid) { describe(ViewHandle(view, "host")) }
      child("View", ViewHeaderBuilder().also(description.header).displayName) {
        description.tabColumn(this)
        description.render(this, RenderOptions())
      }
    }
  }

  /** A usages search for the targets, NAME or NAME=FILE:OFFSET each, whose places are the lines that hold the first name. */
  private fun usages(targets: List<String>) = change {
    val presentations = targets.map { target ->
      val (name, at) = target.split('=', limit = 2).let { it[0] to it.getOrNull(1) }
      val location = at?.let { SourcePosition(FileAddress(localHostId, ProtocolPath.of(file(it.substringBefore(':')).path)), it.substringAfter(':', "0").toLong()) }
      UsagesTargetPresentation(name, location ?: Location.Unknown, "symbol")
    }
    val places = presentations.firstOrNull()?.let { target ->
      workspace.walkTopDown().filter { it.isFile }.sorted().flatMap { f ->
        var offset = 0L
        f.readLines().mapIndexedNotNull { i, line ->
          val at = offset + line.indexOf(target.displayName)
          offset += line.length + 1
          if (line.contains(target.displayName)) createPlace(SourcePosition(FileAddress(localHostId, ProtocolPath.of(f.path)), at), "${f.name}:${i + 1}: ${line.trim()}") else null
        }
      }.toList()
    } ?: emptyList()
    val collection = new(PlaceCollectionEntity) {
      set(PlaceCollectionEntity.subjectAttr, "usage")
      set(PlaceCollectionEntity.sessionAttr, new(PlaceCollectionSessionEntity) { set(PlaceCollectionSessionEntity.targetsAttr, presentations) })
      set(PlaceCollectionEntity.placesAttr, places)
    }
    val tab = newLayoutPart("tab", "Usages", true, layoutPart("tabGroup"))
    new(ViewEntity) {
      set(ViewEntity.locationAttr, PlacesViewLocation(collection, null, true))
      set(ViewEntity.tabAttr, tab)
    }
  }

  private fun layoutPart(kind: String) = LayoutEntity.all().first { it.kind == kind }

  /** Each shown dialog, drawn by its renderer, in a context that Cancel closes it in. */
  private fun NoriaContext.drawDialogs() {
    dialogContext = null
    for (dialog in DialogEntity.all()) {
      val key = dialog[DialogEntity.keyAttr]
      val renderer = DialogRenderers.renderers[key] ?: continue
      scope(dialog.eid) {
        child("Dialog", key) {
          actionContext = actionContext.put(dialogKey, dialog)
          dialogContext = actionContext
          renderer.render(this, DialogEntity(dialog.eid), DialogKey<Entity>(key))
        }
      }
    }
  }

  /** The editor: its notification row, its popups, the gutter's hover widget on the caret line, its status bar. */
  private fun NoriaContext.drawEditor(editor: EditorEntity) {
    if (!editor.exists()) return
    val document = editor.document
    val file = document.documentFileEntity!!
    child("Editor", file.fileAddress.path.name) {
      actionContext = actionContext.put(FleetDataKeys.editorEntity, editor)
      editorIOProblemsNotification(document, file, OpenProjectRequestEntity.all().lastOrNull())
      entities(EditorComponentEntity.editorAttr, editor).forEach { popup -> EditorPopupRenderers.renderers[popup.entityType]?.invoke(this, popup) }
      val carets = editor.multiCaret
      val line = document.text.textLines().offsetToColumnPosition(carets.primaryCaret.offset).line
      val collector = ActionContextCollector()
      val gutter = with(BreakpointHoverRenderer) { Modifier.actionContextCollector(collector).modifier(line.toLong(), collector) }
      child("Gutter", "line ${line + 1}", gutter).attrs["icon"] = BreakpointHoverRenderer.hoverWidgetIcon.name
      editor.layout?.editorMarkup?.interlines?.all?.forEach { interval ->
        val interline = interval.data as EntityBasedInterline
        child("Interline", "height ${interline.entity[EditorInterlineEntity.lineBasedHeightAttr].value}") { interline.render(this, interline) }
      }
      StatusBarButtons(mutableStateOf(EditorStatusBarData(editor, EditorStatusBarData.CaretData(carets, carets.primaryCaret), document.text)))
    }
  }

  /** Draws the window through the read tracking, then the application menu that its focus gives. */
  fun show(): String {
    val body: (NoriaContext) -> Unit = { it.child("Window") { windowParts.forEach { part -> part() } } }
    val root = window.draw {
      WithCallbackInterceptorLambda(body, nextDb, renderDb, readTracking, timestamps)(this)
      focus.value = FocusNode(actionContext())
      systemMenu.focusChanged()
      child("AppMenu") {
        windowManager.menu?.items?.forEach { item ->
          val node = child("MenuItem", item.name)
          node.onClick = { item.callback.lambda() }
          item.shortcut?.let { node.attrs["shortcut"] = it.toString() }
        }
      }
    }
    lastRender = root
    return root.children.joinToString("") { it.print() }
  }

  /** The handler of the first node of the last render that has one and whose line, or a descendant's, holds the text. */
  private fun <H> find(text: String, handler: (Node) -> H?): H? =
    lastRender?.all()?.firstOrNull { node -> handler(node) != null && node.all().any { it.line().contains(text) } }?.let(handler)

  private fun file(path: String) = (if (path.startsWith("/")) File(path) else File(workspace, path)).absoluteFile

  /** Runs one command and returns what it prints; null ends the host. */
  fun run(line: String): String? {
    val words = line.trim().split(Regex("\\s+"))
    val rest = line.trim().substringAfter(' ', "")
    val editor = editor
    val documentFile by lazy { editor!!.document.documentFileEntity!! }
    when (words[0]) {
      "quit" -> return null
      "actions" -> return Actions.registered.joinToString("") { "${it.id} ${it.presentation.name}\n" }
      "perform" -> {
        val base = dialogContext?.takeIf { it[dialogKey]!!.exists() } ?: actionContext()
        val context = words.drop(2).fold(base) { ctx, kv ->
          val (key, value) = kv.split('=', limit = 2)
          ctx.put(DataKey<Any?>(key), value.toIntOrNull() ?: value.toBooleanStrictOrNull() ?: value)
        }
        performAction(context, ActionId(words[1]))
      }
      "show" -> return show()
      "click" -> (find(rest) { it.onClick } ?: return "nothing to click: $rest\n")()
      "type" -> (find("") { it.onInput } ?: return "no text input\n")(rest)
      "select" -> (find(rest) { it.onSelect } ?: return "nothing to select: $rest\n")()
      "set" -> {
        val key = allSettings().firstOrNull { it.key == words[1] } ?: return "no setting: ${words[1]}\n"
        val value: Any? = when (val default = key.default) {
          is Boolean -> words[2].toBooleanStrict()
          is Int -> words[2].toInt()
          is Enum<*> -> default.javaClass.enumConstants.first { it.name == words[2] }
          else -> words.drop(2).joinToString(" ")
        }
        @Suppress("UNCHECKED_CAST")
        changeInLocation(key as SettingsKey<Any?>, SettingsFileLocation.Local, value)
      }
      "open" -> change { openEditor(FileAddress(localHostId, ProtocolPath.of(file(rest).path))) }
      "caret" -> change { editor!![EditorEntity.caretsAttr] = words.drop(1).map { it.toLong() } }
      "save" -> runNow { plainSaveFile(editor!!.document, documentFile, OpenMode.Write) }
      "disk" -> {
        File(documentFile.fileAddress.path.toString()).writeText(rest.replace("\\n", "\n"))
        change { checkDisk(documentFile) }
      }
      "request" -> change {
        val root = new(ProjectRootEntity) { set(ProjectRootEntity.pathAttr, workspace.path) }
        new(OpenProjectRequestEntity) {
          set(OpenProjectRequestEntity.configuratorIdAttr, ConfiguratorId(rest))
          set(OpenProjectRequestEntity.ignoredAttr, false)
          set(OpenProjectRequestEntity.rootAttr, root)
        }
      }
      "notify" -> change {
        new(SimpleEditorNotificationEntity) {
          set(EditorComponentEntity.editorAttr, editor!!)
          set(SimpleEditorNotificationEntity.iconAttr, words[1].takeIf { it.startsWith("icon=") }?.let { ThemeKey(it.removePrefix("icon="), it) })
          set(SimpleEditorNotificationEntity.messageAttr, if (words[1].startsWith("icon=")) rest.substringAfter(' ') else rest)
        }
      }
      "widget" -> StatusBar.widgets += HostWidget(words[1], WidgetGroup.valueOf(words[2]), words.drop(3).map {
        when {
          it == "First" -> WidgetPlacement.First
          it == "Last" -> WidgetPlacement.Last
          it.startsWith("before:") -> WidgetPlacement.Before(it.removePrefix("before:"))
          else -> WidgetPlacement.After(it.removePrefix("after:"))
        }
      }.toSet())
      "chat" -> change {
        layoutPart("conversationPanel").children.forEach { with(it) { delete() } }
        AirActiveChatInfoEntity.all().forEach { with(it) { delete() } }
        newLayoutPart("chat", rest, true, layoutPart("conversationPanel"))
        new(AirActiveChatInfoEntity) {
          set(AirActiveChatInfoEntity.NameAttr, rest)
          set(AirActiveChatInfoEntity.IsEmptyAttr, rest.isEmpty())
          set(AirActiveChatInfoEntity.WindowLayoutAttr, layout)
        }
      }
      "tab" -> change { newLayoutPart("tab", rest, true, layoutPart("tabGroup")) }
      "history" -> change { newLayoutPart("chatsHistory", rest, true, layoutPart("conversationsHistory")) }
      "close" -> change { LayoutEntity.all().filter { it.kind == "tab" && it.name == rest }.forEach { with(it) { delete() } } }
      "focus" -> change { layout[WindowLayoutEntity.focusPlaceAttr] = if (rest == "main") WindowFocusPlace.MainPanel else WindowFocusPlace.Conversation }
      "usages" -> usages(words.drop(1))
      "remote" -> availability = ShipAvailability("Workspace $rest is stopped", listOf(
        ShipAvailability.Action.Link("Read More", "https://localhost/docs/workspaces"),
        ShipAvailability.Action.ShowWelcomeScreen("Show Welcome Screen", WelcomeScreenParams(rest, "stopped")),
        ShipAvailability.Action.SupervisorCommand("Start Workspace", "start-workspace", listOf(rest)),
      ))
      "interline" -> change {
        val entity = new(PlaceCollectionInterlineEntity) {
          set(PlaceCollectionInterlineEntity.editorAttr, editor!!)
          set(PlaceCollectionInterlineEntity.interlineIdAttr, "usages")
          set(EditorInterlineEntity.lineBasedHeightAttr, LineBasedHeight(PlaceCollectionInterlineHeightEntity.single().lineBasedHeight))
        }
        val offset = editor!!.multiCaret.primaryCaret.offset
        editor!!.layout!!.addInterlines(this, listOf(Interval("usages", offset, offset, false, false, EntityBasedInterline(entity) { PlacesInterline(entity, it, 16.dp) })))
      }
      "resize" -> (lastRender?.all()?.firstOrNull { it.kind == "Resizer" } ?: return "no interline\n").onInput!!(rest)
      "extension" -> StatusBar.extensions += StatusBarExtension(words[1], words.getOrNull(2)?.let(::ActionId))
      "" -> {}
      else -> return "unknown command: ${words[0]}\n"
    }
    return ""
  }
}

fun main(args: Array<String>) {
  val home = args.firstOrNull()?.let { File(it) } ?: Files.createTempDirectory("host").toFile()
  val host = Host(home)
  println("host: HOME $home")
  while (true) {
    val line = readLine() ?: break
    val out = try { host.run(line) } catch (e: Exception) { "error: $e\n" }
    print(out ?: break)
    System.out.flush()
  }
}
