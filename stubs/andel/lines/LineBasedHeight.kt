// Stand-in for the host's heights measured in editor lines.
package andel.lines

/** A height in lines, which a line's height turns into a size. */
@JvmInline
value class LineRatio(val lines: Float) {
  operator fun times(lineHeight: androidx.compose.ui.unit.Dp) = androidx.compose.ui.unit.Dp(lines * lineHeight.value)
}

@JvmInline
value class LineBasedHeight(val value: Double) {
  fun toRatio(): LineRatio = LineRatio(value.toFloat())

  companion object {
    fun fromRatio(ratio: Float): LineBasedHeight = LineBasedHeight(ratio.toDouble())
  }
}
