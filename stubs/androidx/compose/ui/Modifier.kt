// Stand-in for the host's compose modifiers: a list of elements, each left on the node it is applied to.
package androidx.compose.ui

import noria.NoriaContext

interface Modifier {
  val elements: List<Element>

  fun then(other: Modifier): Modifier = if (other.elements.isEmpty()) this else Combined(elements + other.elements)

  /** One element; what it does to its node, if anything, happens when the node is drawn. */
  interface Element : Modifier {
    override val elements: List<Element> get() = listOf(this)
    fun applyTo(context: NoriaContext) {}
  }

  private class Combined(override val elements: List<Element>) : Modifier

  companion object : Modifier {
    override val elements: List<Element> = emptyList()
  }
}

/** Attaches a click handler to the node. */
class ClickElement(val onClick: () -> Unit) : Modifier.Element {
  override fun applyTo(context: NoriaContext) { context.node.onClick = context.callback(onClick) }
}
