// Stand-in for the host's compose colours: an ARGB value.
package androidx.compose.ui.graphics

@JvmInline
value class Color(val value: Long) {
  override fun toString(): String = "#" + value.toString(16).padStart(8, '0')

  companion object {
    val White = Color(0xFFFFFFFF)
    val Black = Color(0xFF000000)
    val Transparent = Color(0x00000000)
  }
}

/**
 * Unblended here; Compose blends it over the background.
 */
fun Color.compositeOver(background: Color): Color = this
