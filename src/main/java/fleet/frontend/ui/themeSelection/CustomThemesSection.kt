/*
 * Shows the custom-themes panel, which lists every theme from getCustomThemes, meaning all
 * ThemeEntity rows except sync-with-OS and the two default themes, sorted by name. The list is
 * narrowed by a text field and split into edited and bundled groups with headers and a separator,
 * or replaced by a placeholder when nothing is left to show. Row menus copy or delete a theme.
 * Deleting opens a dialog entity through showDeleteThemeDialog, and DeleteThemeDialog later asks
 * for confirmation and calls deleteThemeIfCurrent. One ActionContextCollector, attached to the
 * outer Column, supplies the action context for the plugins link, the menu actions and the edit
 * buttons.
 */
package fleet.frontend.ui.themeSelection

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.unit.dp

import com.jetbrains.rhizomedb.ChangeScope

import fleet.compose.foundation.text.LocalFontRasterizationSettings
import fleet.compose.foundation.text.LocalFontResources
import fleet.compose.theme.LocalTheme
import fleet.compose.theme.components.MenuItem
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildMenu
import fleet.compose.theme.components.link
import fleet.compose.theme.getTheme
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.NoriaParagraphStyle
import fleet.compose.theme.text.NoriaTextAlignment
import fleet.dock.api.ThemeId
import fleet.frontend.FleetFrontendSettingsKeys
import fleet.frontend.layout.lastFocusedWindowLayout
import fleet.frontend.layout.showDialog
import fleet.frontend.layout.shownDialogs
import fleet.frontend.localHost
import fleet.frontend.settings.queryFrontendSettings
import fleet.frontend.theme.SYNC_WITH_OS
import fleet.frontend.theme.ThemeEntity
import fleet.frontend.ui.gotoPanel.GotoListHeader
import fleet.frontend.ui.gotoPanel.GotoListSeparator
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.themes.THEME_DEFAULT_DARK
import fleet.themes.THEME_DEFAULT_LIGHT

import noria.NoriaContext
import noria.remember
import noria.state
import noria.model.CommonTrigger
import noria.model.FleetActionIds
import noria.model.performAction
import noria.model.components.TextInputData
import noria.ui.components.AlertDialogAction
import noria.ui.components.AlertDialogActionType
import noria.ui.components.TextInput
import noria.ui.components.alertDialog
import noria.ui.components.largeTextInputStyle
import noria.ui.components.textInputModel
import noria.ui.components.list.ListItem
import noria.ui.components.list.defaultListState
import noria.ui.components.list.listModel
import noria.ui.components.list.listView
import noria.ui.core.ActionContextCollector
import noria.ui.core.Initiator
import noria.ui.core.actionContextCollector
import noria.ui.events.HandlerScope

@Composable
internal fun NoriaContext.CustomThemesSection(pluginScope: PluginScope) {
    // remember keeps a single collector across recompositions, so the modifier below and the click
    // handlers that build a HandlerScope from it refer to the same instance.
    val actionContextCollector = remember { ActionContextCollector() }
    Column(Modifier.actionContextCollector(actionContextCollector)) {
        // The context is collected once per composition and handed to the copy and edit actions,
        // which run later from menus and buttons.
        val dialogActionContext = actionContextCollector.collectActionContext()
        val customThemes = getCustomThemes()
        if (customThemes.isEmpty()) {
            val text = buildAnnotatedString {
                append("No custom themes found. \n Browse ")
                link(
                    "plugins",
                    link = LinkAnnotation.Clickable("Open Plugins") {
                        // The context is built when the link is clicked, not when it is composed.
                        // The Plugins action is performed first, and then the Cancel trigger is
                        // sent through the same context.
                        val actionContext = HandlerScope(actionContextCollector, Initiator.MouseEvent).actionContext
                        actionContext.performAction(FleetActionIds.Plugins.id)
                        actionContext.performAction(CommonTrigger.Cancel)
                    },
                    theme = LocalTheme.current,
                    fontResources = LocalFontResources.current,
                    fontRasterizationSettings = LocalFontRasterizationSettings.current,
                )
                append(" and add custom themes.")
            }
            Box {
                Placeholder(text)
            }
        }
        else {
            val focusRequester = remember { FocusRequester() }
            // The query state starts as empty content with a collapsed selection at offset 0 and
            // no composition.
            val textModel = textInputModel(
                state {
                    TextInputData(
                        content = "",
                        selection = TextRange(0, 0),
                        composition = null
                    )
                }
            )
            // The query is read from the model state, so each edit recomputes the list. An empty
            // query keeps every theme because contains("") is true. With ignoreCase, the query
            // "blue" keeps a theme named "Dark Blue".
            val filteredCustomThemes = customThemes.filter { it.name.contains(textModel.state.read().content, ignoreCase = true) }

            Spacer(modifier = Modifier.height(16.dp))
            TextInput(
                input = textModel,
                modifier = Modifier
                    .padding(start = 8.dp, end = 8.dp)
                    .fillMaxWidth()
                    .focusRequester(focusRequester),
                placeholder = "Select color theme",
                style = largeTextInputStyle()
            )
            // When the query removes every theme, only the message replaces the list. The input
            // above stays visible so the query can still be changed.
            if (filteredCustomThemes.isEmpty()) {
                Placeholder(AnnotatedString("No themes found"))
            }
            else {
                Spacer(modifier = Modifier.height(8.dp))
                // Editable themes are listed first, the plugin-provided ones after them
                val (editedThemes, pluginThemes) = filteredCustomThemes.partition {
                    it.isEditable()
                }
                // These strings are height keys, not sizes. Every row of the same kind passes the
                // same key.
                val elementHeight = "elementHeightKey"
                val separatorItemHeight = "separatorHeightKey"
                val headerItemHeight = "headerHeightKey"

                val firstPartHeader = ListItem("firstPartHeader", ThemeId(""), headerItemHeight, false) {
                    GotoListHeader("Edited Themes")
                }
                // Without a local file system, mapNotNull drops every edited theme from the list.
                // Bundled themes still appear, but with an empty menu.
                val localFilesystem = localHost()?.fs
                val firstPart = editedThemes.mapNotNull { item ->
                    if (localFilesystem != null) {
                        val moreMenuItems = buildMenu(
                            MenuItem.Action("Copy Theme") {
                                // The action object is created and then invoked at once with the
                                // argument the menu item passes.
                                CopyThemeDialogAction(pluginScope, dialogActionContext, localFilesystem, item)(it)
                            },
                            MenuItem.Action("Delete Theme", textColor = ThemeKeys.textDangerous) {
                                // showDeleteThemeDialog is a ChangeScope extension, so it has to
                                // run inside change, here launched from a saga on the plugin
                                // scope.
                                pluginScope.saga {
                                    change {
                                        showDeleteThemeDialog(item.themeId, item.name)
                                    }
                                }
                            },
                        )
                        // Only edited themes fill the buttons slot with an edit button. Bundled
                        // rows use the default empty lambda.
                        ThemelistItem(item, elementHeight, moreMenuItems) {
                            CustomThemesSectionEditButton(pluginScope, localFilesystem, dialogActionContext, item)()
                        }
                    }
                    else {
                        null
                    }
                }
                val separator = ListItem("separatorKey", ThemeId(""), separatorItemHeight, false) {
                    GotoListSeparator()
                }
                val secondPartHeader = ListItem("secondPartHeader", ThemeId(""), headerItemHeight, false) {
                    GotoListHeader("Bundled Themes")
                }
                val secondPart = pluginThemes.map { item ->
                    val moreMenuItems = if (localFilesystem != null) {
                        buildMenu(
                            MenuItem.Action("Copy Theme") {
                                CopyThemeDialogAction(pluginScope, dialogActionContext, localFilesystem, item)(it)
                            },
                            MenuItem.Action("Delete Theme", textColor = ThemeKeys.textDangerous) {
                                pluginScope.saga {
                                    change {
                                        showDeleteThemeDialog(item.themeId, item.name)
                                    }
                                }
                            },
                        )
                    }
                    else {
                        emptyList()
                    }
                    ThemelistItem(item, elementHeight, moreMenuItems)
                }
                // A header is added only for a non-empty group, and the separator only when both
                // groups are present. For example, two edited themes and no bundled ones give
                // [header, e1, e2].
                val elements = mutableListOf<ListItem<ThemeId>>()
                if (firstPart.isNotEmpty()) {
                    elements.add(firstPartHeader)
                    elements.addAll(firstPart)
                }
                if (firstPart.isNotEmpty() && secondPart.isNotEmpty()) {
                    elements.add(separator)
                }
                if (secondPart.isNotEmpty()) {
                    elements.add(secondPartHeader)
                    elements.addAll(secondPart)
                }

                // Without keys, remember reads the theme setting only when this is first composed.
                // Later changes to the setting don't move the initial selection while this section
                // stays composed.
                val preselectedThemeId = remember {
                    ThemeId(queryFrontendSettings(FleetFrontendSettingsKeys.theme))
                }

                // The list state starts on the theme id read from settings. Each item the
                // selection moves to is passed to CustomThemesSectionListHandler together with
                // this scope.
                val model = listModel(
                    elements,
                    defaultListState(preselectedThemeId.id),
                    onMoved = { item ->
                        CustomThemesSectionListHandler(pluginScope)(this, item)
                    }
                )
                listView(model, center = true)
            }
        }
    }
}

/**
 * sortedBy on a String name uses case-sensitive natural order, so "Zebra" sorts before "apple".
 */
fun getCustomThemes(): List<ThemeEntity> = ThemeEntity.all()
    .filter {
        it.themeId != SYNC_WITH_OS &&
        it.themeId != THEME_DEFAULT_DARK.id &&
        it.themeId != THEME_DEFAULT_LIGHT.id
    }
    .sortedBy { it.name }


/**
 * Nothing happens if a dialog with DeleteThemeDialogKey is already shown, so a second delete
 * request made while one is open is dropped. The new entity stores the id as its string together
 * with the display name that the dialog shows.
 */
internal fun ChangeScope.showDeleteThemeDialog(themeId: ThemeId, themeName: String) {
    if (shownDialogs(DeleteThemeDialogKey).isEmpty()) {
        showDialog(lastFocusedWindowLayout(),
                   DeleteThemeDialogKey,
                   new(DeleteThemeDialogEntity) {
                       it[DeleteThemeDialogEntity.ThemeIdAttr] = themeId.id
                       it[DeleteThemeDialogEntity.ThemeNameAttr] = themeName
                   })
    }
}

/**
 * Wraps a theme entity as a list row whose key is the theme id string and whose value is the
 * ThemeId. The row body is drawn by ThemelistItemBody with the given buttons and menu items.
 */
@Composable
private fun NoriaContext.ThemelistItem(item: ThemeEntity,
                                       elementHeightKey: String,
                                       moreMenuItems: List<MenuItem>,
                                       buttons: @Composable () -> Unit = {}): ListItem<ThemeId> {
    return ListItem(item.themeId.id, item.themeId, elementHeightKey) {
        ThemelistItemBody(item, buttons, moreMenuItems)(this, it)
    }
}

/**
 * Shows a delete confirmation for one theme. Only the Confirm action starts a saga that passes the
 * captured active theme id and the target id to deleteThemeIfCurrent.
 */
@Composable
fun NoriaContext.DeleteThemeDialog(pluginScope: PluginScope,
                                   themeName: String, themeId: ThemeId) {

    // The active theme is captured when the dialog is first composed and handed to
    // deleteThemeIfCurrent with the theme being deleted.
    val currentThemeId = remember {
        queryFrontendSettings(FleetFrontendSettingsKeys.theme).let(::ThemeId)
    }
    alertDialog(
        "Delete Theme",
        "Do you want to delete '$themeName?'",
        null,
        {
            if (it.type == AlertDialogActionType.Confirm) {
                pluginScope.saga {
                    deleteThemeIfCurrent(currentThemeId, themeId)
                }
            }
            // This runs after either button, so Cancel as well as Confirm sends the Cancel
            // trigger.
            actionContext.performAction(CommonTrigger.Cancel)
        },
        AlertDialogAction.Cancel(
            buttonLabel = "Cancel",
        ),
        AlertDialogAction.Confirm(
            buttonLabel = "Delete",
            isDangerous = true
        )
    )
}

/**
 * Draws centred text in the secondary text colour with 32 dp of space above and below. It serves
 * both the no-custom-themes message and the no-match message.
 */
@Composable
internal fun NoriaContext.Placeholder(annotatedString: AnnotatedString) {
    Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
        Spacer(modifier = Modifier.height(32.dp))
        UiText(
            text = annotatedString,
            color = getTheme().get(ThemeKeys.textSecondary),
            style = TextStyleKeys.defaultMultiline,
            paragraphStyle = NoriaParagraphStyle(textAlign = NoriaTextAlignment.CENTER)
        )
        Spacer(modifier = Modifier.height(32.dp))
    }
}
