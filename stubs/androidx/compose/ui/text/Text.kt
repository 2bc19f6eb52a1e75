// Stand-in for the host's compose text: plain strings with clickable link ranges.
package androidx.compose.ui.text

/**
 * Negative offsets pass here unchecked; Compose's TextRange throws on a negative start or end.
 */
data class TextRange(val start: Int, val end: Int)

sealed class LinkAnnotation {
  class Clickable(val tag: String, val linkInteractionListener: (LinkAnnotation) -> Unit) : LinkAnnotation()
}

class AnnotatedString(val text: String, val links: List<Pair<String, LinkAnnotation.Clickable>> = emptyList()) {
  class Builder {
    private val text = StringBuilder()
    val links = mutableListOf<Pair<String, LinkAnnotation.Clickable>>()

    fun append(value: String) { text.append(value) }

    fun toAnnotatedString() = AnnotatedString(text.toString(), links.toList())
  }
}

fun buildAnnotatedString(builder: AnnotatedString.Builder.() -> Unit): AnnotatedString = AnnotatedString.Builder().apply(builder).toAnnotatedString()
