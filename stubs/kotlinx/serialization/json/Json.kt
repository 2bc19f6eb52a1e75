// Stand-in for the host's JSON: plain values and objects, written as JSON text.
package kotlinx.serialization.json

sealed class JsonElement

data class JsonPrimitive(val content: String, val isString: Boolean) : JsonElement() {
  /**
   * Escapes only backslashes and quotes; kotlinx.serialization also escapes newlines and other
   * control characters.
   */
  override fun toString(): String = if (isString) "\"" + content.replace("\\", "\\\\").replace("\"", "\\\"") + "\"" else content
}

data class JsonObject(val content: Map<String, JsonElement>) : JsonElement() {
  override fun toString(): String = content.entries.joinToString(",", "{", "}") { (k, v) -> "${JsonPrimitive(k, true)}:$v" }
}

/** A plain value as JSON: numbers and booleans as they are, anything else as a string. */
fun jsonOf(value: Any?): JsonElement = when (value) {
  is Number, is Boolean, null -> JsonPrimitive(value.toString(), false)
  else -> JsonPrimitive(value.toString(), true)
}

class Json {
  fun <T> encodeToString(serializer: kotlinx.serialization.KSerializer<T>, value: T): String =
    checkNotNull(serializer.toJson) { "${serializer.name} is not written as JSON" }(value).toString()
}

fun Json(builder: Json.() -> Unit): Json = Json().apply(builder)
