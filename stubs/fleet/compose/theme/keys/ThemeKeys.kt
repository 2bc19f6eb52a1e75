// Stand-in for the host's theme keys, each with its plain colour.
package fleet.compose.theme.keys

import androidx.compose.ui.graphics.Color
import fleet.compose.theme.ThemeKey

object ThemeKeys {
  val tooltipErrorText = ThemeKey("tooltip.error.text", Color(0xFFFFFFFF))
  val tooltipErrorBackground = ThemeKey("tooltip.error.background", Color(0xFFB00020))
  val tooltipErrorBorder = ThemeKey("tooltip.error.border", Color(0xFF7F0016))
  val popupBackground = ThemeKey("popup.background", Color(0xFF2B2D30))
  val statusBarTextDefault = ThemeKey("statusBar.text.default", Color(0xFFB0B3B8))
  val statusBarTextHovered = ThemeKey("statusBar.text.hovered", Color(0xFFDFE1E5))
  val statusBarTextPressed = ThemeKey("statusBar.text.pressed", Color(0xFFFFFFFF))
  val tabTextSelectedFocused = ThemeKey("tab.text.selectedFocused", Color(0xFFFFFFFF))
  val tagColorDefaultNeutralBackground = ThemeKey("tag.neutral.background", Color(0xFF393B40))
  val textPrimary = ThemeKey("text.primary", Color(0xFFDFE1E5))
  val islandBackground = ThemeKey("island.background", Color(0xFF1E1F22))
  val ghostButtonOffBackgroundDefault = ThemeKey("ghostButton.off.background.default", Color(0x00000000))
  val textSecondary = ThemeKey("text.secondary", Color(0xFF8C8F94))
  val textDangerous = ThemeKey("text.dangerous", Color(0xFFF75464))
  val ghostButtonOffBackgroundPressed = ThemeKey("ghostButton.off.background.pressed", Color(0xFF43454A))
}

object TextStyleKeys {
  val default = ThemeKey("text.default", "default")
  val defaultSemiBold = ThemeKey("text.defaultSemiBold", "semibold")
  val defaultMultiline = ThemeKey("text.defaultMultiline", "multiline")
}
