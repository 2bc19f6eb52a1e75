// Stand-in for the host program: the example host that wires the project's contributions together and reads commands.
package host

import com.jetbrains.rhizomedb.DB
import fleet.kernel.plugins.ContributionScope
import kotlinx.coroutines.CoroutineScope
import noria.Node
import noria.NoriaContext
import noria.Render
import noria.model.ActionContext
import noria.model.ActionId
import noria.model.Actions
import noria.model.DataKey
import noria.model.performAction
import java.io.File
import java.nio.file.Files
import kotlin.coroutines.EmptyCoroutineContext

/** The example host: its folders, its window and the parts of the project that it registers. */
class Host(val home: File) {
  val config = File(home, "config")
  val logs = File(home, "logs")
  val workspace = File(home, "workspace")
  val userHome = File(home, "home")
  val scope = CoroutineScope(EmptyCoroutineContext)
  val window = Render(ActionContext())
  /** What the window draws, part by part. */
  val windowParts = mutableListOf<NoriaContext.() -> Unit>()
  var lastRender: Node? = null

  init {
    listOf(config, logs, workspace, userHome).forEach { it.mkdirs() }
    DB.current = DB()
    Actions.registered.clear()
    Actions.coroutineScope = scope
    ContributionScope(scope).apply {
      // The project's contributions are registered here as their packages come in.
    }
  }

  fun show(): String = window.draw { child("Window") { windowParts.forEach { it() } } }.also { lastRender = it }.children.single().print()

  /** Runs one command and returns what it prints; null ends the host. */
  fun run(line: String): String? {
    val words = line.trim().split(Regex("\\s+"))
    val rest = line.trim().substringAfter(' ', "")
    return when (words[0]) {
      "quit" -> null
      "actions" -> Actions.registered.joinToString("") { "${it.id} ${it.presentation.name}\n" }
      "perform" -> {
        val context = words.drop(2).fold(window.actionContext) { ctx, kv ->
          val (key, value) = kv.split('=', limit = 2)
          ctx.put(DataKey<Any?>(key), value.toIntOrNull() ?: value.toBooleanStrictOrNull() ?: value)
        }
        performAction(context, ActionId(words[1]))
        ""
      }
      "show" -> show()
      "click" -> {
        val node = lastRender?.all()?.firstOrNull { it.text?.contains(rest) == true && it.onClick != null }
        if (node == null) "nothing to click: $rest\n" else { node.onClick!!(); "" }
      }
      "" -> ""
      else -> "unknown command: ${words[0]}\n"
    }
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
