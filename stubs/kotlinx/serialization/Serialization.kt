// Stand-in for the host's kotlinx.serialization: the annotation and serializer handles the files name.
package kotlinx.serialization

@Target(AnnotationTarget.CLASS, AnnotationTarget.PROPERTY, AnnotationTarget.TYPE)
annotation class Serializable

/** Names a value's type; values are stored as they are. */
class KSerializer<T>(val name: String)
