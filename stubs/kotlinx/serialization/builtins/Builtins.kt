// Stand-in for the host's kotlinx.serialization builtins.
package kotlinx.serialization.builtins

import kotlinx.serialization.KSerializer

fun String.Companion.serializer(): KSerializer<String> = KSerializer("String")
fun Boolean.Companion.serializer(): KSerializer<Boolean> = KSerializer("Boolean")
fun Int.Companion.serializer(): KSerializer<Int> = KSerializer("Int")
fun Long.Companion.serializer(): KSerializer<Long> = KSerializer("Long")
