// Stand-in for the host's file API: addresses, paths, operating systems, I/O errors and charsets.
package fleet.api

enum class Os {
  Windows, Linux, MacOs;

  companion object {
    fun local(): Os = System.getProperty("os.name").lowercase().let {
      when {
        it.startsWith("windows") -> Windows
        it.startsWith("mac") -> MacOs
        else -> Linux
      }
    }
  }
}

/** A path as its components; on this machine every path is absolute. */
data class ProtocolPath(val components: List<String>) : Iterable<String> {
  val name: String get() = components.lastOrNull() ?: ""

  fun resolveChild(name: String): ProtocolPath = ProtocolPath(components + name)

  override fun iterator(): Iterator<String> = components.iterator()

  override fun toString(): String = "/" + components.joinToString("/")

  companion object {
    fun of(path: String, os: Os = Os.local()): ProtocolPath = ProtocolPath(path.split('/', '\\').filter { it.isNotEmpty() })
  }
}

data class FileAddress(val hostId: String, val path: ProtocolPath)

val FileAddress.name: String get() = path.name

sealed class IOError(val message: String) {
  class FileNotFound(message: String) : IOError(message)
  class Other(message: String) : IOError(message)
}

enum class OpenMode { Create, Write }

sealed class DetectedCharset {
  object Binary : DetectedCharset()
  data class Charset(val name: String) : DetectedCharset()
  data class Unknown(val fallbackCharset: String) : DetectedCharset()
}
