// Stand-in for the host's kotlinx.serialization builtins.
package kotlinx.serialization.builtins

import kotlinx.serialization.KSerializer

/**
 * Encoding with it throws here, unlike the library's.
 */
fun String.Companion.serializer(): KSerializer<String> = KSerializer("String")
fun Boolean.Companion.serializer(): KSerializer<Boolean> = KSerializer("Boolean")
