// Stand-in for the host's byte helpers.
package fleet.util

fun ByteArray.decodeToStringUtf8(): String = toString(Charsets.UTF_8)

fun String.encodeToByteArrayUtf8(): ByteArray = toByteArray(Charsets.UTF_8)

/** The UTF-16 index in the line of the character at a UTF-8 byte offset. */
fun offset8to16(line: String, offset8: Int): Int {
  var bytes = 0
  var index = 0
  while (index < line.length && bytes < offset8) {
    val codePoint = line.codePointAt(index)
    bytes += String(Character.toChars(codePoint)).toByteArray(Charsets.UTF_8).size
    index += Character.charCount(codePoint)
  }
  return index
}

fun String.capitalizeWithCurrentLocale(): String = replaceFirstChar { it.titlecase(java.util.Locale.getDefault()) }

fun <K, V> java.util.HashMap<K, V>.computeIfAbsentShim(key: K, f: (K) -> V): V = computeIfAbsent(key, f)
