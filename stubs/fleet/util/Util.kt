// Stand-in for the host's byte helpers.
package fleet.util

fun ByteArray.decodeToStringUtf8(): String = toString(Charsets.UTF_8)

fun String.encodeToByteArrayUtf8(): ByteArray = toByteArray(Charsets.UTF_8)
