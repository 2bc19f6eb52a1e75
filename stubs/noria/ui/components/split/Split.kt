// Stand-in for the host's split views: each part that shows is a node; sizes change nothing.
package noria.ui.components.split

import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import noria.NoriaContext

enum class SplitDirection { HORIZONTAL, VERTICAL }

enum class SplitPart { FIRST, SECOND }

class SplitAnimation

sealed class StretchPolicy {
  class PartPreserve(val sizePart: SplitPart, val sizeLimit: Dp, val minSize: Dp, val snap: Snap, val animation: SplitAnimation) : StretchPolicy()

  enum class Snap { Disabled }
}

class SplitViewOptions(val gap: Dp)

/** A split's state: the size of its first part. */
class SplitModel(val firstSize: Dp)

/** Draws the split's two parts, each only while it shows. */
class SplitContext(private val context: NoriaContext) {
  fun first(visible: Boolean, shape: Any? = null, content: NoriaContext.() -> Unit) = part("First", visible, content)

  fun second(visible: Boolean = true, shape: Any? = null, content: NoriaContext.() -> Unit) = part("Second", visible, content)

  private fun part(name: String, visible: Boolean, content: NoriaContext.() -> Unit) {
    if (visible) context.child(name, content = content)
  }
}

fun NoriaContext.splitView(model: SplitModel, modifier: Modifier = Modifier, content: (SplitContext, SplitModel) -> Unit) {
  child("Split", modifier = modifier) { content(SplitContext(this), model) }
}

fun NoriaContext.partPreserveSplitView(splitOrientation: SplitDirection, partUnderStretchPolicy: StretchPolicy, options: SplitViewOptions,
                                       sampleSize: MutableState<Dp>, modifier: Modifier = Modifier, content: SplitContext.() -> Unit) {
  child("Split", modifier = modifier) { SplitContext(this).content() }
}
