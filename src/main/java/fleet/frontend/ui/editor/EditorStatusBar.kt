/*
 * Renders the editor status bar as one row, built from a `State<EditorStatusBarData>`. It shows
 * left-group widgets, then buttons for line separator, caret position, encoding and language, then
 * extension entries, then right-group widgets. Derived values are computed inside `memo` blocks,
 * and each built-in button fires an action through a shared ghost-button style. Widget groups are
 * ordered in two stages: first by `First`/`Last` buckets, then by a topological sort of their
 * `Before`/`After` requests.
 */
package fleet.frontend.ui.editor

import andel.text.LineEnding
import andel.text.textLines

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import fleet.api.DetectedCharset
import fleet.api.FileAddress
import fleet.api.Os
import fleet.api.workspace.document.LanguageId
import fleet.common.document.EditorEntity
import fleet.common.document.documentFileEntity
import fleet.common.topology.Filesystem
import fleet.compose.foundation.nonFocusable
import fleet.compose.foundation.text.FontFeatureTag
import fleet.compose.foundation.text.fontFeaturesOf
import fleet.compose.theme.getTheme
import fleet.compose.theme.components.ButtonStyle
import fleet.compose.theme.components.ToggleButtonStyle
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.ghostButtonStyle
import fleet.compose.theme.components.ghostToggleButtonStyle
import fleet.compose.theme.keys.ThemeKeys
import fleet.frontend.editor.StatusBarExtension
import fleet.frontend.editor.StatusBarWidget
import fleet.frontend.editor.WidgetGroup
import fleet.frontend.editor.WidgetPlacement
import fleet.frontend.editor.statusBarExtensions
import fleet.frontend.editor.statusBarWidgets
import fleet.frontend.editor.actions.EditorActionId
import fleet.frontend.ui.components.actionButton

import noria.NoriaContext
import noria.memo
import noria.scope
import noria.model.FleetActionIds
import noria.model.Trigger
import noria.ui.core.boundary

/**
 * Shared by the outer row and each widget group row, so both rows have the same height.
 */
val statusBarHeight = 28.dp

@Composable
fun NoriaContext.StatusBarButtons(statusBarData: State<EditorStatusBarData>) = boundary {
    // Bundles the values the row reads, so they are produced together by the single `data` memo.
    data class StatusBarData(
        val languageName: String?,
        val encoding: String?,
        val lineSeparator: String?,
        val extensions: List<StatusBarExtension>,
        val widgets: List<StatusBarWidget>,
    )

    // A `Binary` result gives null, which hides the encoding button. `Unknown` still shows its
    // fallback charset name.
    fun DetectedCharset.getCharset(): String? =
        when (this) {
            is DetectedCharset.Binary -> null // Binary doesn't have a charset
            is DetectedCharset.Charset -> name // Valid detected charset
            is DetectedCharset.Unknown -> fallbackCharset // Unknown charset with fallback
        }

    // When more than one caret exists, shows a count such as "3 carets". Otherwise it converts the
    // primary caret offset to a line and column. It is null when there is no caret data or no
    // text, and then no position button is drawn.
    val posText = memo {
        val statusBar = statusBarData.value
        statusBar.caret?.let { multiCaretData ->
            if (multiCaretData.multiCaretData.carets.size > 1) {
                "${multiCaretData.multiCaretData.carets.size} carets"
            } else {
                val lineCol = statusBar.text
                    ?.view()
                    ?.textLines()
                    ?.offsetToColumnPosition(multiCaretData.primaryCaret.offset)
                lineCol?.let { "${it.line + 1L}:${it.column + 1L}" }
            }
        }
    }

    val data = memo {
        val editorEntity = memo<EditorEntity?> { statusBarData.value.editor }
        val documentFileEntity = editorEntity?.document?.documentFileEntity

        val fileAddress = memo<FileAddress?> { statusBarData.value.editor.document?.documentFileEntity?.fileAddress }
        val filesystem = memo { fileAddress?.let { Filesystem.lookup(it.hostId) } }
        // Hosts whose filesystem reports Windows default to CRLF. Every other case defaults to LF,
        // including a null address or a failed lookup.
        val defaultLineEnding = if (filesystem?.os == Os.Windows) LineEnding.CRLF else LineEnding.LF
        val languageId = memo<LanguageId?> { statusBarData.value.editor.document?.languageId }
        val languageName = memo {
            if (languageId == null) {
                null
            } else {
                // A failing `getLanguage` is rethrown wrapped in a `Throwable` whose message
                // carries the language id, so the failing id appears in the trace.
                try {
                    getLanguage(languageId)
                } catch (e: Exception) {
                    throw Throwable("getLanguage for id $languageId", e)
                }
                    .name
            }
        }
        val extensions = statusBarExtensions(editorEntity)
        val widgets = statusBarWidgets()

        // The line separator label appears only when it differs from the host default. For
        // example, an LF file on a Windows host yields "LF " with a trailing space, while an LF
        // file on another host yields null and no button.
        StatusBarData(
            languageName = languageName,
            encoding = documentFileEntity?.readCharset?.getCharset(),
            lineSeparator = documentFileEntity?.lineSeparator?.takeIf { it != defaultLineEnding }?.name?.let { it + " " },
            extensions = extensions,
            widgets = widgets,
        )
    }

    // Widgets in `WidgetGroup.LEFT` go before the built-in buttons. Every other group ends up on
    // the right.
    val (leftWidgets, rightWidgets) = data.widgets.partition { it.widgetGroup == WidgetGroup.LEFT }

    Row(
        modifier = Modifier
            .padding(start = 8.dp)
            .height(statusBarHeight)
            .nonFocusable(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(2.dp)
    ) {
        // The order of the children here is the left-to-right order on screen.
        WidgetGroup(leftWidgets, statusBarData.value.editor)
        data.lineSeparator?.let { lineSeparator ->
            statusBarActionButton(
                lineSeparator,
                EditorActionId.ShowLineEndingsSelector.id
            )
        }
        posText?.let {
            statusBarActionButton(it, FleetActionIds.ShowGotoLinePanel.id)
        }
        data.encoding?.let {
            statusBarActionButton(it, EditorActionId.ShowEncodingSelector.id)
        }
        data.languageName?.let {
            statusBarActionButton(
                it,
                EditorActionId.ShowLanguageSelector.id
            )
        }
        // `scope(index)` keys each extension's subtree by its position in the list. An extension
        // with a trigger becomes a button. One without a trigger becomes plain text, but only if
        // its presentation is not blank; otherwise nothing is drawn.
        data.extensions.forEachIndexed { index, widget ->
            scope(index) {
                val trigger = widget.trigger
                if (trigger != null) {
                    statusBarActionButton(widget.presentation, trigger)
                } else if (widget.presentation.isNotBlank()) {
                    UiText(
                        widget.presentation,
                        modifier = Modifier.padding(vertical = 5.dp, horizontal = 6.dp),
                    )
                }
            }
        }
        // The right group is skipped when empty, while the left group is always emitted.
        if (rightWidgets.isNotEmpty()) {
            WidgetGroup(rightWidgets, statusBarData.value.editor)
        }
    }
}

/**
 * Gives every built-in status bar button the same style, so they differ only in text and trigger.
 */
@Composable
private fun NoriaContext.statusBarActionButton(
    text: String,
    trigger: Trigger,
) {
    actionButton(
        trigger,
        text,
        style = statusBarButtonStyle(),
    )
}

/**
 * Starts from the ghost button style and keeps its other settings. It sets a 4dp rounded shape,
 * tight padding, a transparent background and the theme's status bar text colours. Tabular figures
 * (`tnum`) give digits equal widths, so the caret position text does not shift sideways as the
 * numbers change.
 */
@Composable
fun NoriaContext.statusBarButtonStyle(): ButtonStyle {
    val default = ghostButtonStyle()
    return default.copy(
        decorations = default.decorations.copy(
            shape = RoundedCornerShape(4.dp),
            contentPadding = PaddingValues(horizontal = 4.dp, vertical = 2.dp),
            fontFeatures = fontFeaturesOf(FontFeatureTag.tnum),
        ),
        colors = default.colors.copy(
            background = Color.Transparent,
            foreground = getTheme().get(ThemeKeys.statusBarTextDefault),
            foregroundHovered = getTheme().get(ThemeKeys.statusBarTextHovered),
            foregroundPressed = getTheme().get(ThemeKeys.statusBarTextPressed),
        )
    )
}

/**
 * The unselected colours match `statusBarButtonStyle`. The selected state uses the pressed ghost
 * background for rest, hover and press alike, so a selected toggle looks the same whether or not
 * it is hovered.
 */
@Composable
fun NoriaContext.statusBarToggleButtonStyle(): ToggleButtonStyle {
    val default = ghostToggleButtonStyle()
    return default.copy(
        decorations = default.decorations.copy(
            shape = RoundedCornerShape(4.dp),
            contentPadding = PaddingValues(horizontal = 4.dp, vertical = 2.dp),
            fontFeatures = fontFeaturesOf(FontFeatureTag.tnum),
        ),
        unselectedColors = default.unselectedColors.copy(
            background = Color.Transparent,
            foreground = getTheme().get(ThemeKeys.statusBarTextDefault),
            foregroundHovered = getTheme().get(ThemeKeys.statusBarTextHovered),
            foregroundPressed = getTheme().get(ThemeKeys.statusBarTextPressed),
        ),
        selectedColors = default.selectedColors.copy(
            background = getTheme().get(ThemeKeys.ghostButtonOffBackgroundPressed),
            backgroundHovered = getTheme().get(ThemeKeys.ghostButtonOffBackgroundPressed),
            backgroundPressed = getTheme().get(ThemeKeys.ghostButtonOffBackgroundPressed),
            foreground = getTheme().get(ThemeKeys.statusBarTextDefault),
            foregroundHovered = getTheme().get(ThemeKeys.statusBarTextHovered),
            foregroundPressed = getTheme().get(ThemeKeys.statusBarTextPressed),
        )
    )
}


/**
 * Sorts the widgets before laying them out in a row. Each widget draws itself through its own
 * `render` with the editor entity.
 */
@Composable
private fun NoriaContext.WidgetGroup(widgets: List<StatusBarWidget>, editorEntity: EditorEntity) {
    val sortedWidgets = sortWidgets(widgets)
    Row(
        modifier = Modifier
            .height(statusBarHeight)
            .nonFocusable(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(2.dp)
    ) {
        for (widget in sortedWidgets) {
            with(widget) { render(editorEntity) }
        }
    }
}

/**
 * Splits the widgets into three buckets and sorts each one on its own. A widget that requests both
 * `First` and `Last` lands in the first bucket, because `First` is checked first. Because the
 * buckets are sorted separately, a `Before`/`After` reference to a widget in another bucket never
 * moves a widget out of its bucket.
 */
private fun sortWidgets(widgets: List<StatusBarWidget>): List<StatusBarWidget> {
    // An empty list is returned as is, without building any buckets.
    if (widgets.isEmpty()) return widgets

    // Separate widgets by their placement requests
    val firstWidgets = mutableListOf<StatusBarWidget>()
    val lastWidgets = mutableListOf<StatusBarWidget>()
    val normalWidgets = mutableListOf<StatusBarWidget>()

    for (widget in widgets) {
        when {
            WidgetPlacement.First in widget.placementRequests -> firstWidgets.add(widget)
            WidgetPlacement.Last in widget.placementRequests -> lastWidgets.add(widget)
            else -> normalWidgets.add(widget)
        }
    }

    // Sort each group separately and combine
    return sortWidgetsByBeforeAfterOnly(firstWidgets) +
            sortWidgetsByBeforeAfterOnly(normalWidgets) +
            sortWidgetsByBeforeAfterOnly(lastWidgets)
}

/**
 * Orders one bucket by turning `Before`/`After` requests into graph edges and topologically
 * sorting the ids.
 */
private fun sortWidgetsByBeforeAfterOnly(widgets: List<StatusBarWidget>): List<StatusBarWidget> {
    // If two widgets share an id, the later one replaces the earlier here.
    val widgetsById = widgets.associateBy { it.id }

    // Build a directed graph where nodes are widget IDs
    // An edge from A to B means A must come before B
    val graph = DirectedGraph<String>()

    for (widget in widgets) {
        // Every widget is added as a node, so widgets with no placement requests still take part
        // in the sort.
        graph.addNode(widget.id)

        for (placement in widget.placementRequests) {
            when (placement) {
                is WidgetPlacement.After -> {
                    // After id means: id -> widget.id
                    graph.addEdge(placement.id, widget.id)
                }
                is WidgetPlacement.Before -> {
                    // Before id means: widget.id -> id
                    graph.addEdge(widget.id, placement.id)
                }
                is WidgetPlacement.First,
                is WidgetPlacement.Last -> {
                    // Group placement is handled in sortWidgets
                }
            }
        }
    }

    // The sort may return ids that have no widget in this bucket, for example ids that appear only
    // as edge targets. `mapNotNull` below drops those.
    val sortedIds = graph.topologicalSort()

    // Convert back to widgets
    val sortedWidgets = sortedIds.mapNotNull { widgetsById[it] }.toMutableList()

    // Add any widgets that the sort left out
    val unusedWidgets = widgets.filter { it.id !in sortedIds }
    // Any widget whose id the sort did not return is appended in its input order, so no widget in
    // the bucket is lost unless its id is shared.
    sortedWidgets.addAll(unusedWidgets)

    return sortedWidgets
}
