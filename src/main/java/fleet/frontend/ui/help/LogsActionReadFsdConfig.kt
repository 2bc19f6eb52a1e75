/*
 * Supplies the fsdaemon logging template bytes, or an empty array when
 * readFsdLoggingConfigTemplate returns null.
 */
package fleet.frontend.ui.help

internal class LogsActionReadFsdConfig : suspend () -> ByteArray {
  override suspend fun invoke(): ByteArray = readFsdLoggingConfigTemplate() ?: byteArrayOf()
}
