// Stand-in for the host's compose units.
package androidx.compose.ui.unit

/**
 * Lacks the compareTo, times and unaryMinus operators of Compose's Dp.
 */
@JvmInline
value class Dp(val value: Float) {
  operator fun plus(other: Dp) = Dp(value + other.value)
  operator fun minus(other: Dp) = Dp(value - other.value)
  operator fun div(other: Dp): Float = value / other.value
}


val Int.dp: Dp get() = Dp(toFloat())
val Double.dp: Dp get() = Dp(toFloat())

data class DpOffset(val x: Dp, val y: Dp)
