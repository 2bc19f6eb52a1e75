/*
 * Supplies the general logging template bytes, or an empty array when readLoggingConfigTemplate
 * returns null.
 */
package fleet.frontend.ui.help

internal class LogsActionReadConfig : suspend () -> ByteArray {
  override suspend fun invoke(): ByteArray = readLoggingConfigTemplate() ?: byteArrayOf()
}
