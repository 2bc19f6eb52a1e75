// Stand-in for the host's noria UI framework: a context that builds a tree of text nodes as widgets are called.
package noria

import androidx.compose.ui.Modifier
import noria.model.ActionContext

/** One drawn node: its kind, its text, its click handler and what its modifiers left on it. */
class Node(val kind: String, var text: String?, val path: String) {
  val children = mutableListOf<Node>()
  var onClick: (() -> Unit)? = null
  /** A text input's handler, given the new content. */
  var onInput: ((String) -> Unit)? = null
  /** A list item's handler that selects it. */
  var onSelect: (() -> Unit)? = null
  /** What else the node shows: icon, shortcut, tooltip, disabled, selected, … */
  val attrs = linkedMapOf<String, String>()
  val modifiers = mutableListOf<Modifier.Element>()
  /** How many values each remember call site has kept under this node in this render. */
  internal val slots = HashMap<String, Int>()

  fun all(): Sequence<Node> = sequenceOf(this) + children.asSequence().flatMap { it.all() }

  fun find(text: String): Node? = all().firstOrNull { it.text?.contains(text) == true }

  /** The node's own line: kind, "text", [click] and attributes. */
  fun line(): String = buildString {
    append(kind)
    text?.let { append(" \"").append(it).append('"') }
    if (onClick != null) append(" [click]")
    attrs.forEach { (k, v) -> append(' ').append(k).append('=').append(v) }
  }

  fun print(indent: String = "", out: StringBuilder = StringBuilder()): String {
    out.append(indent).append(line()).append('\n')
    children.forEach { it.print("$indent  ", out) }
    return out.toString()
  }
}

/** What survives from one render to the next: remembered values by position, and the base action context. */
class Render(var actionContext: ActionContext) {
  internal val slots = HashMap<String, Any?>()
  /** The nodes being drawn, innermost last: whatever context draws, draws there, as in compose. */
  internal val stack = ArrayList<Node>()
  var invalidated = false

  fun draw(body: NoriaContext.() -> Unit): Node {
    invalidated = false
    val root = Node("Root", null, "")
    stack += root
    try { NoriaContext(this, emptyList(), emptyList()).body() } finally { stack.clear() }
    return root
  }
}

interface LambdaInterceptor {
  fun <T> execute(id: Int, invalidate: (Any?) -> Unit, block: () -> T): T
  fun destroy(id: Int, f: () -> Unit)
}

interface CallbackInterceptor {
  fun <T> execute(f: () -> T): T
}

open class NoriaContext(
  val render: Render,
  internal val lambdaInterceptors: List<LambdaInterceptor>,
  internal val callbackInterceptors: List<CallbackInterceptor>,
) {
  var actionContext: ActionContext = render.actionContext
  /** The node being drawn. */
  val node: Node get() = render.stack.last()
  /** What scope keys add to the positions that values are remembered by. */
  internal var keyPrefix = ""
  /** The key of the scope that this context opens: the nodes it draws are named by it, not by their position. */
  internal var scopeKey: String? = null
  private var scoped = 0

  /** Draws a child node, applies the modifier to it and runs its content through the lambda interceptors. */
  fun child(kind: String, text: String? = null, modifier: Modifier = Modifier, content: (NoriaContext.() -> Unit)? = null): Node {
    val n = Node(kind, text, "${node.path}/${scopeKey?.let { "[$it]${scoped++}" } ?: node.children.size}$kind")
    node.children += n
    val ctx = with()
    render.stack += n
    try {
      modifier.elements.forEach { n.modifiers += it; it.applyTo(ctx) }
      if (content != null) {
        val run = lambdaInterceptors.foldRight({ ctx.content() }) { i, inner -> { i.execute(n.path.hashCode(), { render.invalidated = true }, inner) } }
        run()
      }
    }
    finally { render.stack.removeAt(render.stack.size - 1) }
    return n
  }

  /** A callback as the framework hands it on: run through the callback interceptors. */
  fun callback(f: () -> Unit): () -> Unit = { callbackInterceptors.foldRight(f) { i, inner -> { i.execute(inner) } }() }

  internal fun with(lambdas: List<LambdaInterceptor> = lambdaInterceptors, callbacks: List<CallbackInterceptor> = callbackInterceptors) =
    NoriaContext(render, lambdas, callbacks).also { it.actionContext = actionContext; it.keyPrefix = keyPrefix }

  /** A row's or column's share of the free space; the stand-in lays nothing out. */
  fun Modifier.weight(weight: Float): Modifier = this

  /** A box child's alignment; the stand-in lays nothing out. */
  fun Modifier.align(alignment: androidx.compose.ui.Alignment): Modifier = this

  /** A remembered value's place: the node, the scope key, the call site (its lambda's class), and the how-manieth call there. */
  internal fun slotKey(site: Any): String {
    val key = "$keyPrefix${node.path}#${site.javaClass.name}"
    val n = node.slots.merge(key, 1, Int::plus)
    return "$key#$n"
  }
}

fun NoriaContext.withLambdaInterceptor(interceptor: LambdaInterceptor, body: NoriaContext.() -> Unit) =
  with(lambdas = lambdaInterceptors + interceptor).body()

fun NoriaContext.withCallbackInterceptor(interceptor: CallbackInterceptor, body: NoriaContext.() -> Unit) =
  with(callbacks = callbackInterceptors + interceptor).body()

/** Runs the block through execute, and so the callbacks that the block makes too. */
fun NoriaContext.wrap(block: NoriaContext.() -> Unit, execute: (() -> Unit) -> Unit) {
  val interceptor = object : CallbackInterceptor {
    @Suppress("UNCHECKED_CAST")
    override fun <T> execute(f: () -> T): T {
      var result: Any? = null
      execute { result = f() }
      return result as T
    }
  }
  execute { with(callbacks = callbackInterceptors + interceptor).block() }
}

@Suppress("UNCHECKED_CAST")
fun <T> NoriaContext.remember(f: () -> T): T {
  val key = slotKey(f)
  return if (render.slots.containsKey(key)) render.slots[key] as T else f().also { render.slots[key] = it }
}

fun <T> NoriaContext.memo(f: () -> T): T = f()

/** A keyed sub-scope: what it remembers belongs to its key. */
fun <T> NoriaContext.scope(key: Any, f: NoriaContext.() -> T): T = with().also { it.keyPrefix = "$keyPrefix[$key]"; it.scopeKey = "$key" }.f()

@Target(AnnotationTarget.FUNCTION)
annotation class OptOutFromScopes

fun <T> androidx.compose.runtime.State<T>.readNonReactive(): T = value

/** A remembered mutable state. */
fun <T> NoriaContext.state(initial: () -> T): androidx.compose.runtime.MutableState<T> = remember { androidx.compose.runtime.mutableStateOf(initial()) }

/** What a closure made during a render runs with. */
object ClosureContext
