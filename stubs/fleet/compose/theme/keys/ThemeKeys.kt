// Stand-in for the host's theme keys, each with its plain colour.
package fleet.compose.theme.keys

import androidx.compose.ui.graphics.Color
import fleet.compose.theme.ThemeKey

object ThemeKeys {
  val tooltipErrorText = ThemeKey("tooltip.error.text", Color(0xFFFFFFFF))
  val tooltipErrorBackground = ThemeKey("tooltip.error.background", Color(0xFFB00020))
  val tooltipErrorBorder = ThemeKey("tooltip.error.border", Color(0xFF7F0016))
}
