/*
 * Builds a list handler for theme selection. It launches a saga that switches to the first chosen
 * theme and then turns off dynamic themes in the local settings.
 */
package fleet.frontend.ui.themeSelection

import fleet.common.settings.SettingsFileLocation
import fleet.common.settings.changeInLocation
import fleet.dock.api.ThemeId
import fleet.frontend.theme.switchToTheme
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.themes.dynamicThemesEnabled
import noria.model.Propagate
import noria.ui.events.HandlerScope

/**
 * Only the first id is used, and an empty list makes first() throw NoSuchElementException.
 */
internal fun CustomThemesSectionListHandler(pluginScope: PluginScope): HandlerScope.(List<ThemeId>) -> Unit = { themes ->
  // A theme with an empty id is not switched to
  if (themes.first().id.isEmpty()) {
    // Both branches return STOP, so the event never propagates further.
    Propagate.STOP
  }
  else {
    pluginScope.saga {
      switchToTheme(themes.first())
      // This runs after the switch, inside the same saga.
      changeInLocation(dynamicThemesEnabled, SettingsFileLocation.Local, false)
    }
    Propagate.STOP
  }
}
