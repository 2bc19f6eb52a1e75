// Stand-in for the host's compose units.
package androidx.compose.ui.unit

@JvmInline
value class Dp(val value: Float)

val Int.dp: Dp get() = Dp(toFloat())

data class DpOffset(val x: Dp, val y: Dp)
