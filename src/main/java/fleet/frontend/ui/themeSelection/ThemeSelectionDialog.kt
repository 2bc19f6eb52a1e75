/*
 * Registers two dialogs (theme selection and theme deletion) and an internal action that opens the
 * theme dialog. The action's callback calls showThemeDialog, which opens a dialog under
 * ThemeDialogKey only when none is already shown. The theme dialog shows a two-option segmented
 * row. The selected tab comes from a local click override if there is one, otherwise from the
 * locally stored dynamicThemesEnabled setting. Clicking a tab sets the override right away and
 * hands the index to switchBetweenModes, which updates the setting asynchronously.
 */
package fleet.frontend.ui.themeSelection

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Entity

import fleet.common.settings.SettingsFileLocation
import fleet.common.settings.changeInLocation
import fleet.common.settings.querySettingsInLocation
import fleet.compose.theme.LocalContentColor
import fleet.compose.theme.theme
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.segmented.SegmentedButton
import fleet.compose.theme.components.segmented.SingleChoiceSegmentedButtonRow
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.layout.DefaultDialogBottomPadding
import fleet.compose.theme.layout.topDialog
import fleet.dock.api.ThemeId
import fleet.frontend.FleetFrontendSettingsKeys
import fleet.frontend.dialogRenderer
import fleet.frontend.actions.actions
import fleet.frontend.actions.allowSupervisor
import fleet.frontend.actions.internal
import fleet.frontend.layout.DialogKey
import fleet.frontend.layout.lastFocusedWindowLayout
import fleet.frontend.layout.showDialog
import fleet.frontend.layout.shownDialogs
import fleet.frontend.settings.queryFrontendSettings
import fleet.kernel.saga
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.themes.dynamicThemesEnabled
import fleet.themes.dynamicThemesFeatureFlag

import noria.NoriaContext
import noria.model.CommonTrigger
import noria.model.FleetActionIds
import noria.model.buildAction
import noria.model.performAction
import noria.ui.components.Link
import noria.impl.remember

private val ThemeDialogKey = DialogKey<Entity>("theme")
/**
 * Public, unlike ThemeDialogKey, and typed to DeleteThemeDialogEntity, so the renderer below can
 * read the theme's name and id from the shown entity.
 */
val DeleteThemeDialogKey: DialogKey<DeleteThemeDialogEntity> = DialogKey("delete-theme")

fun ContributionScope.themeDialogExt(pluginScope: PluginScope) {
  dialogRenderer(
    key = ThemeDialogKey,
    defaultData = { new(ThemeDialogEntity) },
  ) { _, _ ->
    themeDialog(pluginScope)
  }

  // No defaultData is given here, so this renderer relies on whoever shows the dialog to supply an
  // entity carrying userEntity.
  dialogRenderer(
    key = DeleteThemeDialogKey,
  ) { entity, _ ->
    DeleteThemeDialog(
      pluginScope = pluginScope,
      themeName = entity.userEntity.themeName,
      themeId = ThemeId(entity.userEntity.themeId),
    )
  }

  actions(
    buildAction(
      FleetActionIds.ShowThemeDialog.id,
      "Theme",
    ) {
      allowSupervisor()

      dynamic {
        name = "Theme selection"

        // The action stays hidden unless the feature flag is true in the local settings file.
        hidden = !querySettingsInLocation(
          SettingsFileLocation.Local,
          dynamicThemesFeatureFlag,
        )

        callback {
          // The show call needs a ChangeScope, so the callback enters one through changeAsync on
          // the contributor scope.
          contributorScope.changeAsync {
            showThemeDialog()
          }
        }
      }
    }.internal()
  )
}

internal fun ChangeScope.showThemeDialog() {
  val shownDialogs = shownDialogs(ThemeDialogKey)

  // Invoking the action again while a theme dialog is already open changes nothing, so only one
  // instance exists at a time.
  if (shownDialogs.isEmpty()) {
    showDialog(
      parent = lastFocusedWindowLayout(),
      key = ThemeDialogKey,
      new(ThemeDialogEntity)
    )
  }
}

private val dialogWidth: Dp = 608.dp
private val dialogMaxHeight: Dp = 680.dp

@Composable
private fun NoriaContext.themeDialog(pluginScope: PluginScope) {
  Column(
    modifier = Modifier
      .topDialog(width = dialogWidth, bottomPadding = DefaultDialogBottomPadding)
      .heightIn(max = dialogMaxHeight)
      .padding(top = 12.dp, bottom = 8.dp),
  ) {
    UiText(
      text = "Theme",
      color = theme[ThemeKeys.tabTextSelectedFocused],
      style = TextStyleKeys.defaultSemiBold,
      modifier = Modifier.padding(start = 14.dp)
    )

    Spacer(modifier = Modifier.height(20.dp))

    val dynamicThemesSelected = querySettingsInLocation(
      SettingsFileLocation.Local,
      dynamicThemesEnabled,
    )
    // Stays null until a tab is clicked in this composition, so the persisted setting decides the
    // tab. After a click, the clicked tab wins even when switchBetweenModes leaves the setting
    // unchanged.
    val dynamicThemesLocallySelected = remember { mutableStateOf<Boolean?>(null) }

    // Example: setting false and no click gives tab 1 (Custom). Clicking "Default Theme" sets the
    // override to true, which gives tab 0.
    val tabIndex = if (dynamicThemesLocallySelected.value ?: dynamicThemesSelected) 0 else 1

    Row(modifier = Modifier.padding(start = 8.dp, end = 12.dp), verticalAlignment = Alignment.CenterVertically) {
      val options = listOf("Default Theme", "Custom Theme")
      SingleChoiceSegmentedButtonRow {
        options.forEachIndexed { index, label ->
          SegmentedButton(
            selected = index == tabIndex,
            onClick = {
              dynamicThemesLocallySelected.value = index == 0

              switchBetweenModes(pluginScope, index)
            },
            label = {
              UiText(
                text = label,
                color = LocalContentColor.current,
              )
            },
          )
        }
      }
      Spacer(modifier = Modifier.weight(1f))
      // Opens the Plugins action, then cancels, which closes this dialog.
      Link("Plugins", onClick = {
        actionContext.performAction(FleetActionIds.Plugins.id)
        actionContext.performAction(CommonTrigger.Cancel)
      })
    }

    // Index 0 is the only value mapped to the dynamic section; any other index shows custom
    // themes.
    when (tabIndex) {
      0 -> DynamicThemesSection(pluginScope)
      else -> CustomThemesSection(pluginScope)
    }
  }
}

// Custom mode is only persisted when the currently selected theme is one of the custom themes
internal fun switchBetweenModes(
  pluginScope: PluginScope,
  tabIndex: Int,
) {
  // The click handler does not wait for this saga, so the tab switch is visible before the setting
  // is written.
  pluginScope.saga {
    when (tabIndex) {
      0 -> changeInLocation(dynamicThemesEnabled, SettingsFileLocation.Local, true)
      else -> {
        // Wraps the current frontend theme setting so it can be compared with each custom theme's
        // themeId.
        val selectedCustomTheme = ThemeId(queryFrontendSettings(FleetFrontendSettingsKeys.theme))
        // With no match, nothing is written and dynamicThemesEnabled keeps its old value. The
        // Custom tab then stays selected only through the local override state.
        getCustomThemes().firstOrNull { it.themeId == selectedCustomTheme }?.let {
          changeInLocation(dynamicThemesEnabled, SettingsFileLocation.Local, false)
        }
      }
    }
  }
}
