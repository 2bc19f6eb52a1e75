/*
 * Lays out a tooltip row for one find-in-path result: the matched line preview with the match
 * highlighted, followed by a short file name and a one-based line number. The match offsets are
 * converted when the presentation asks for it, then shifted onto the line with its leading
 * whitespace trimmed. If the shifted range does not fit the trimmed line, the untrimmed line is
 * shown with the unshifted offsets instead. replaceIn turns each newline outside the highlighted
 * range into ⏎, so only the matched text keeps its line breaks.
 */
package fleet.frontend.ui.gotoPanel

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.api.FileDescriptor
import fleet.compose.foundation.text.FontFeatureTag
import fleet.compose.foundation.text.fontFeaturesOf
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.cellTextWithHighlighter
import fleet.frontend.places.FindInPathItem
import fleet.util.offset8to16
import noria.NoriaContext
import noria.ui.withModifier

internal fun NoriaContext.SearchResultRowTooltip(
    item: FindInPathItem,
    colors: ItemCellColors,
    shortNames: Map<FileDescriptor, String>,
) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Match offsets may need converting from UTF-8 to UTF-16 first,
        // then they are shifted by the leading whitespace trimmed off the line
        val originalLine = item.match.linePreview
        val trimmedLine = originalLine.trimStart()
        // For example, "    foo(bar)" has length 12 and trims to "foo(bar)" of length 8, so 4 is
        // removed, and a match at 8..11 becomes 4..7.
        val removedCharacterCount = originalLine.length - trimmedLine.length
        val (originalOffsetStart, originalOffsetEnd) =
            if (item.presentation.requiresOffsetsPatching) {
                offset8to16(originalLine, item.match.linePreviewMatchStart) to
                offset8to16(originalLine, item.match.linePreviewMatchEnd)
            } else {
                item.match.linePreviewMatchStart to item.match.linePreviewMatchEnd
            }

        val offsetStart = originalOffsetStart - removedCharacterCount
        val offsetEnd = originalOffsetEnd - removedCharacterCount

        // The weight gives the line text the space left over, while the file label keeps its
        // natural width.
        withModifier(Modifier.weight(1f)) {
            // newlines outside the highlighted range are shown as ⏎
            if (offsetStart in 0..offsetEnd && offsetEnd <= trimmedLine.length) {
                cellTextWithHighlighter(
                    line = replaceIn(trimmedLine, '\n', '⏎', offsetStart, offsetEnd),
                    start = offsetStart,
                    end = offsetEnd,
                    colors = colors,
                )
            } else {
                cellTextWithHighlighter(
                    line = replaceIn(originalLine, '\n', '⏎', originalOffsetStart, originalOffsetEnd),
                    start = originalOffsetStart,
                    end = originalOffsetEnd,
                    colors = colors,
                )
            }
        }
        // The short name comes from shortNames when present, else the presentation file name. The
        // line number is zero-based, so 41 shows as "Foo.kt:42".
        val shortPathWithLineNumber =
            (shortNames[item.match.fileDescriptor] ?: item.presentation.fileName) + ":" + (item.match.lineNumber + 1)
        // Tabular figures keep the digits of line numbers the same width.
        UiText(
            text = shortPathWithLineNumber,
            color = colors.secondaryText,
            fontFeatures = fontFeaturesOf(FontFeatureTag.tnum),
        )
    }
}

/**
 * Outside the range from start to end, each char becomes the replacement.
 */
internal fun replaceIn(text: String, char: Char, replacement: Char, start: Int, end: Int): String =
    text.mapIndexed { index, c -> if (c == char && (index < start || index >= end)) replacement else c }.joinToString("")
