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

  fun parent(): ProtocolPath? = if (components.isEmpty()) null else ProtocolPath(components.dropLast(1))

  override fun iterator(): Iterator<String> = components.iterator()

  fun joinToString(): String = toString()

  /** The segments below the root, or null where this path is not under it. */
  fun relativeSegmentsTo(root: ProtocolPath): List<String>? =
    if (components.take(root.components.size) == root.components) components.drop(root.components.size) else null

  override fun toString(): String = "/" + components.joinToString("/")

  companion object {
    fun of(path: String, os: Os = Os.local()): ProtocolPath = ProtocolPath(path.split('/', '\\').filter { it.isNotEmpty() })
  }
}

data class FileAddress(val hostId: String, val path: ProtocolPath)

val FileAddress.name: String get() = path.name

fun FileAddress.parent(): FileAddress? = path.parent()?.let { FileAddress(hostId, it) }

fun FileAddress.child(name: String): FileAddress = FileAddress(hostId, path.resolveChild(name))

sealed class Location {
  object Unknown : Location()
}

sealed class FileDescriptor : Location() {
  data class Address(val fileAddress: FileAddress) : FileDescriptor()
  data class Document(val documentId: String, val version: Long?, val path: String?) : FileDescriptor()
}

data class SourcePosition(val fileAddress: FileAddress, val offset: Long) : Location()

enum class PathSearchTargetKind { OnlyFiles, OnlyDirectories }

data class PathSearchOpts(val targetKind: PathSearchTargetKind, val excludeOpen: Boolean)

sealed class IOError(val message: String) {
  class FileNotFound(message: String) : IOError(message)
  class FileAlreadyExists(message: String) : IOError(message)
  class Other(message: String) : IOError(message)
}

class FsApiException(val error: IOError) : Exception(error.message)

sealed class RpcResult<out T> {
  data class Success<T>(val value: T) : RpcResult<T>()
  data class Failure(val error: IOError) : RpcResult<Nothing>()
}

fun <T> RpcResult<T>.unwrap(): T = when (this) {
  is RpcResult.Success -> value
  is RpcResult.Failure -> throw FsApiException(error)
}

/** Create makes or replaces the file, New only makes an absent one, Write replaces an existing one. */
enum class OpenMode { Create, New, Write }

/** Writes the file on the filesystem's disk. */
fun fleet.common.topology.Filesystem.writeFile(path: ProtocolPath, bytes: ByteArray, mode: OpenMode): RpcResult<Unit> {
  val file = java.io.File(path.toString())
  return when {
    mode == OpenMode.New && file.exists() -> RpcResult.Failure(IOError.FileAlreadyExists(path.toString()))
    mode == OpenMode.Write && !file.exists() -> RpcResult.Failure(IOError.FileNotFound(path.toString()))
    else -> try { RpcResult.Success(file.writeBytes(bytes)) } catch (e: java.io.IOException) { RpcResult.Failure(IOError.Other(e.message ?: e.toString())) }
  }
}

sealed class DetectedCharset {
  object Binary : DetectedCharset()
  data class Charset(val name: String) : DetectedCharset()
  data class Unknown(val fallbackCharset: String) : DetectedCharset()
}
