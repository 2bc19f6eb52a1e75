// Stand-in for the host's kotlinx.serialization: the annotation, serializer handles and JSON encoding of the values the files write.
package kotlinx.serialization

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

/**
 * Annotated classes get no generated serializer, unlike in kotlinx.serialization.
 */
@Target(AnnotationTarget.CLASS, AnnotationTarget.PROPERTY, AnnotationTarget.TYPE)
annotation class Serializable

/** Names a value's type; values are stored as they are, and one that is written as JSON says how. */
class KSerializer<T>(val name: String, val toJson: ((T) -> JsonElement)? = null)

fun Json.encodeToString(value: Map<String, JsonElement>): String = JsonObject(value).toString()
