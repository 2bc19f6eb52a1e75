// Stand-in for the host's paragraph styles.
package fleet.compose.theme.text

enum class NoriaTextAlignment { START, CENTER }

data class NoriaParagraphStyle(val textAlign: NoriaTextAlignment = NoriaTextAlignment.START, val lines: Int = 1) {
  companion object {
    val oneLine = NoriaParagraphStyle()
    val multiline = NoriaParagraphStyle(lines = Int.MAX_VALUE)
  }
}

object TextMatching {
  data class Range(val start: Int, val end: Int)

  /** Matches when the text holds every piece, each at its first place, optionally ignoring case. */
  class Matcher(private val pieces: List<String>, private val ignoreCase: Boolean) {
    fun matchedRanges(text: String): List<Range>? = pieces.map { piece ->
      val start = text.indexOf(piece, ignoreCase = ignoreCase)
      if (start < 0) return null
      Range(start, start + piece.length)
    }.sortedBy { it.start }
  }
}
