/*
 * Builds the dynamic-theme settings panel: three mode tiles, eight accent swatches, a
 * background-colorize checkbox and, when the local host has a file system, a link that copies the
 * theme for editing as JSON. Every control reads its value with querySettingsInLocation and writes
 * through changeInLocation inside a saga started on the given PluginScope, always against the
 * Local settings location. ColorSwatch draws a single swatch, takes its fill and border from its
 * own interaction state, and marks itself when its color is the stored accent. The link starts the
 * copy saga and then performs Cancel on the action context, outside the saga.
 */
package fleet.frontend.ui.themeSelection

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import fleet.common.settings.SettingsFileLocation
import fleet.common.settings.changeInLocation
import fleet.common.settings.querySettingsInLocation
import fleet.compose.theme.InteractionState
import fleet.compose.theme.collectInteractionStateAsState
import fleet.compose.theme.theme
import fleet.compose.theme.components.HorizontalPopupSeparator
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.focusRing
import fleet.compose.theme.components.button.ToggleTileButton
import fleet.compose.theme.components.checkbox.Checkbox
import fleet.compose.theme.keys.ThemeKeys
import fleet.frontend.localHost
import fleet.frontend.actions.windowEntity
import fleet.frontend.icons.IconKeys
import fleet.frontend.theme.copyDynamicTheme
import fleet.kernel.saga
import fleet.kernel.plugins.PluginScope
import fleet.themes.AccentColor
import fleet.themes.SwatchColors
import fleet.themes.ThemeMode
import fleet.themes.accentSwatchBlue
import fleet.themes.accentSwatchGreen
import fleet.themes.accentSwatchMagenta
import fleet.themes.accentSwatchOrange
import fleet.themes.accentSwatchPurple
import fleet.themes.accentSwatchTeal
import fleet.themes.accentSwatchViolet
import fleet.themes.accentSwatchYellow
import fleet.themes.dynamicThemesAccentColor
import fleet.themes.dynamicThemesColorizeBackgrounds
import fleet.themes.dynamicThemesMode
import fleet.themes.syncThemeWithOs

import noria.NoriaContext
import noria.remember
import noria.model.CommonTrigger
import noria.model.buildAction
import noria.model.performAction
import noria.ui.components.Link
import noria.ui.core.contextActions

/**
 * Shared by the three mode tiles: 3 × 146 plus two 10dp gaps is 458dp, and with the 16dp margin,
 * the 122dp label and the 12dp trailing spacer the row is 608dp wide.
 */
private val toggleButtonWidth = 146.dp

/**
 * Lays out the panel top to bottom: the mode row, the accent row, the checkbox with its caption,
 * the optional link block, and a closing spacer. Fixed vertical gaps separate them: 16dp at the
 * top, 24dp before each of the next two rows, 4dp under the checkbox, 20dp and 14dp around the
 * separator, and 6dp at the bottom.
 */
@Composable
fun NoriaContext.DynamicThemesSection(pluginScope: PluginScope) {
  Column {
    Spacer(Modifier.height(16.dp))
    Row {
      Spacer(Modifier.width(16.dp))
      UiText(text = "Theme mode", modifier = Modifier.width(122.dp))
      // Every setting here is read from and written to the Local settings location, so the
      // controls reflect exactly what they write.
      val themeMode = querySettingsInLocation(SettingsFileLocation.Local, dynamicThemesMode)
      // This flag overrides the tiles, so it is read next to the stored mode and used in every
      // tile's isActive.
      val syncWithOs = querySettingsInLocation(SettingsFileLocation.Local, syncThemeWithOs)
      // A fixed mode counts as active only while OS sync is off, so only one tile is highlighted
      // at a time.
      ToggleTileButton(
        icon = IconKeys.colorModeDark,
        description = "Dark mode",
        isActive = themeMode == ThemeMode.Dark && !syncWithOs,
        modifier = Modifier.width(toggleButtonWidth),
      ) {
        // Both writes run in the same saga on pluginScope, with the mode written first and the
        // sync flag second.
        pluginScope.saga {
          changeInLocation(dynamicThemesMode, SettingsFileLocation.Local, ThemeMode.Dark)
          // Choosing a fixed mode also switches OS sync off; otherwise the stored mode would be
          // overridden and the tile would not light up.
          changeInLocation(syncThemeWithOs, SettingsFileLocation.Local, false)
        }
      }
      Spacer(Modifier.width(10.dp))
      ToggleTileButton(
        icon = IconKeys.colorModeLight,
        description = "Light mode",
        isActive = themeMode == ThemeMode.Light && !syncWithOs,
        modifier = Modifier.width(toggleButtonWidth),
      ) {
        pluginScope.saga {
          changeInLocation(dynamicThemesMode, SettingsFileLocation.Local, ThemeMode.Light)
          changeInLocation(syncThemeWithOs, SettingsFileLocation.Local, false)
        }
      }
      Spacer(Modifier.width(10.dp))
      // This tile follows only the sync flag, whatever mode is stored. For example, with the mode
      // Dark and sync true, only this tile is lit, and the Dark tile is not.
      ToggleTileButton(
        icon = IconKeys.colorModeSyncWithOs,
        description = "Sync with OS",
        isActive = syncWithOs,
        modifier = Modifier.width(toggleButtonWidth),
      ) {
        pluginScope.saga {
          // Only the sync flag changes, so the stored dark or light mode is kept for when sync
          // is turned off again.
          changeInLocation(syncThemeWithOs, SettingsFileLocation.Local, true)
        }
      }
      Spacer(Modifier.width(12.dp))
    }

    Spacer(Modifier.height(24.dp))

    // spacedBy puts 10dp between the label and each swatch: 112 + 8 × 24 + 8 × 10 = 384dp, so with
    // the 16dp start padding the row is 400dp wide.
    Row(
      modifier = Modifier.padding(start = 16.dp),
      horizontalArrangement = Arrangement.spacedBy(10.dp),
      verticalAlignment = Alignment.CenterVertically,
    ) {
      UiText(text = "Accent color", modifier = Modifier.width(112.dp))
      ColorSwatch(pluginScope, accentSwatchBlue, AccentColor.Blue)
      ColorSwatch(pluginScope, accentSwatchTeal, AccentColor.Teal)
      ColorSwatch(pluginScope, accentSwatchGreen, AccentColor.Green)
      ColorSwatch(pluginScope, accentSwatchYellow, AccentColor.Yellow)
      ColorSwatch(pluginScope, accentSwatchOrange, AccentColor.Orange)
      ColorSwatch(pluginScope, accentSwatchMagenta, AccentColor.Magenta)
      ColorSwatch(pluginScope, accentSwatchPurple, AccentColor.Purple)
      ColorSwatch(pluginScope, accentSwatchViolet, AccentColor.Violet)
    }

    Spacer(Modifier.height(24.dp))

    // The checkbox shows this stored flag. Its callback reuses the same value, as the comment
    // inside the callback notes.
    val colorizeByDefault = querySettingsInLocation(SettingsFileLocation.Local, dynamicThemesColorizeBackgrounds)
    Checkbox(
      checked = colorizeByDefault,
      onCheckedChange = {
        pluginScope.saga {
          // Writes the negation of the value read during composition, not the value passed to the
          // callback.
          changeInLocation(dynamicThemesColorizeBackgrounds, SettingsFileLocation.Local, !colorizeByDefault)
        }
      },
      text = "Colorize background",
      modifier = Modifier.padding(start = 16.dp),
    )

    Spacer(Modifier.height(4.dp))
    // The 38dp start padding is 22dp more than the checkbox's 16dp, so the caption sits indented
    // under the checkbox line.
    UiText(text = "Apply accent colors to the background",
           color = theme[ThemeKeys.textSecondary],
           modifier = Modifier.padding(start = 38.dp))

    // The theme.json link appears only when the local host has a file system, because the copy
    // needs it.
    localHost()?.fs?.let { fs ->
      Spacer(Modifier.height(20.dp))
      // The separator starts at 8dp, half the 16dp indent that the text rows use, and fills the
      // rest of the width.
      HorizontalPopupSeparator(Modifier.padding(start = 8.dp).fillMaxWidth())
      Spacer(Modifier.height(14.dp))
      Link(
        text = "Edit in theme.json",
        modifier = Modifier.padding(start = 16.dp),
        onClick = {
          pluginScope.saga {
            // The window passed to copyDynamicTheme is taken from the action context of this
            // composition, inside the saga.
            val windowEntity = actionContext.windowEntity
            copyDynamicTheme(windowEntity, fs)
          }
          actionContext.performAction(CommonTrigger.Cancel)
        }
      )
    }

    Spacer(Modifier.height(6.dp))
  }
}

/**
 * Draws one 24dp swatch that writes its accentColor to the Local settings when it is clicked or
 * when Confirm is pressed. Its look depends on its hover, press and focus state and on whether its
 * color is the stored accent.
 */
@Composable
private fun NoriaContext.ColorSwatch(
  pluginScope: PluginScope,
  swatchColors: SwatchColors,
  accentColor: AccentColor,
) {
  // Shared by mouse clicks and the Confirm shortcut, so both paths write the same setting.
  val selectSwatch = {
    pluginScope.saga {
      changeInLocation(dynamicThemesAccentColor, SettingsFileLocation.Local, accentColor)
    }
  }

  // One shape is shared by the fill, the focus ring and the border, so all three round the same
  // 4dp corners.
  val shape = RoundedCornerShape(4.dp)
  // remember keeps a single interaction source across recompositions, so focusable, clickable and
  // focusRing all report to, and read from, the same hover, press and focus state.
  val interactionSource = remember { MutableInteractionSource() }
  val interactionState by interactionSource.collectInteractionStateAsState(this, true)
  // Hover and press get their own shades; focus alone, or no interaction, uses the default fill.
  val backgroundColor = when (interactionState) {
    is InteractionState.Hovered -> swatchColors.hovered
    is InteractionState.Pressed -> swatchColors.pressed
    else -> swatchColors.default
  }
  // While focused, the border uses the popup background so it stands apart from the fill inside
  // the focus ring. Otherwise it matches the fill and is not visible.
  val borderColor = if (interactionState.isFocused) {
    theme[ThemeKeys.popupBackground]
  } else {
    when (interactionState) {
      is InteractionState.Hovered -> swatchColors.hovered
      is InteractionState.Pressed -> swatchColors.pressed
      else -> swatchColors.default
    }
  }
  // Modifier order decides drawing order: the fill comes before the ring and the 1dp border, so
  // the border paints over the outer edge of the fill.
  Box(
    modifier =
      Modifier.size(24.dp)
        .background(backgroundColor, shape)
        .focusable(interactionSource = interactionSource)
        .clickable(interactionSource) {
          selectSwatch()
        }
        .focusRing(interactionSource, shape, swatchColors.default)
        .border(1.dp, borderColor, shape)
        .contextActions(
          buildAction(ThemeSelectionDialogActionIds.PressSwatch.id, "Press Swatch") {
            // The action is attached to this box through contextActions, so the Confirm trigger
            // selects this particular swatch.
            shortcut(CommonTrigger.Confirm)
            callback { selectSwatch() }
          }),
    contentAlignment = Alignment.Center,
  ) {
    // The white marker is drawn only on the swatch whose color equals the stored accent, so at
    // most one of the eight swatches shows it.
    val selectedAccentColor = querySettingsInLocation(SettingsFileLocation.Local, dynamicThemesAccentColor)
    if (accentColor == selectedAccentColor) {
      // A 12dp marker centered in the 24dp box leaves a 6dp margin of swatch color on each side.
      Box(Modifier.size(12.dp).background(Color.White, RoundedCornerShape(2.dp)))
    }
  }
}
