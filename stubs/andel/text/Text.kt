// Stand-in for the host's text model: a string, its lines and line endings.
package andel.text

enum class LineEnding { LF, CRLF }

class Text(val string: String) {
  fun view(): Text = this
}

data class LineColumn(val line: Int, val column: Int)

class TextLines(private val string: String) {
  fun offsetToColumnPosition(offset: Long): LineColumn {
    val before = string.substring(0, offset.toInt().coerceIn(0, string.length))
    return LineColumn(before.count { it == '\n' }, before.length - (before.lastIndexOf('\n') + 1))
  }
}

fun Text.textLines(): TextLines = TextLines(string)

data class TextRange(val start: Long, val end: Long)

fun TextRange.isNotEmpty(): Boolean = end > start

fun TextRange.shift(delta: Long): TextRange = TextRange(start + delta, end + delta)

/** The overlap of two ranges, as a one-element list; an empty range where they don't overlap. */
fun TextRange.intersect(other: TextRange): List<TextRange> =
  listOf(TextRange(maxOf(start, other.start), minOf(end, other.end)).let { if (it.end < it.start) TextRange(it.start, it.start) else it })
