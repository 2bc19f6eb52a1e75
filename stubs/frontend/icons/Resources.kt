// Stand-in for the host's resource reader: resources on the class path.
package frontend.icons

class FrontendResourceReader {
  fun read(path: String): ByteArray? = javaClass.getResourceAsStream(path)?.use { it.readBytes() }
}
