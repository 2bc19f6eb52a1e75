// Stand-in for the host's text helpers.
package fleet.util.text

/** The English plural of a noun. */
fun String.pluralize(): String = when {
  endsWith("y") && length > 1 && this[length - 2] !in "aeiou" -> dropLast(1) + "ies"
  endsWith("s") || endsWith("x") || endsWith("ch") || endsWith("sh") -> this + "es"
  else -> this + "s"
}
