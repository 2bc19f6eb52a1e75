// Stand-in for the host's document service: reading files from the local disk into documents and writing them back.
package fleet.frontend.document

import andel.text.LineEnding
import andel.text.Text
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.get
import fleet.api.DetectedCharset
import fleet.api.FileAddress
import fleet.api.IOError
import fleet.api.OpenMode
import fleet.api.workspace.document.languageOfExtension
import fleet.common.document.Conflict
import fleet.common.document.DocumentComponentEntity
import fleet.common.document.DocumentEntity
import fleet.common.document.DocumentFileEntity
import fleet.common.document.DocumentFileId
import fleet.common.document.EditorEntity
import fleet.kernel.change
import java.io.File
import java.io.IOException
import java.nio.file.FileSystemException
import java.nio.file.NoSuchFileException

private fun FileAddress.file(): File = File(path.toString())

private fun ioError(e: IOException): IOError = when (e) {
  is NoSuchFileException, is java.io.FileNotFoundException -> if (e.message?.contains("Is a directory") == true) IOError.Other("Is a directory") else IOError.FileNotFound("No such file")
  is FileSystemException -> IOError.Other(e.reason ?: e.toString())
  else -> IOError.Other(e.message ?: e.toString())
}

/** Reads the file into the document, or records why it can't be read. */
fun ChangeScope.load(documentFile: DocumentFileEntity, document: DocumentEntity) {
  val file = documentFile.fileAddress.file()
  try {
    if (file.isDirectory) throw IOException("Is a directory")
    val bytes = file.readBytes()
    val text = String(bytes, Charsets.UTF_8)
    documentFile[DocumentFileEntity.readCharsetAttr] = if (bytes.contains(0)) DetectedCharset.Binary else DetectedCharset.Charset("UTF-8")
    documentFile[DocumentFileEntity.lineSeparatorAttr] = if (text.contains("\r\n")) LineEnding.CRLF else LineEnding.LF
    documentFile[DocumentFileEntity.baseTextAttr] = text
    documentFile[DocumentFileEntity.loadErrorAttr] = null
    document[DocumentEntity.textAttr] = Text(text)
  }
  catch (e: IOException) {
    documentFile[DocumentFileEntity.loadErrorAttr] = ioError(e)
  }
}

/** Opens the file in a new editor with its caret at the start. */
fun ChangeScope.openEditor(address: FileAddress): EditorEntity {
  val documentFile = new(DocumentFileEntity) { set(DocumentFileEntity.fileAddressAttr, address) }
  val document = new(DocumentEntity) {
    set(DocumentEntity.textAttr, Text(""))
    set(DocumentEntity.fileAttr, documentFile)
    set(com.jetbrains.rhizomedb.uidAttr, "document:" + address.path)
    set(DocumentEntity.languageIdAttr, languageOfExtension(address.path.name.substringAfterLast('.', "")))
  }
  load(documentFile, document)
  return new(EditorEntity) {
    set(DocumentComponentEntity.documentAttr, document)
    set(EditorEntity.caretsAttr, listOf(0L))
  }.also { fleet.frontend.editor.EditorLayout.byEditor[it] = fleet.frontend.editor.EditorLayout() }
}

/** Notices a file whose disk text is no longer the one the document was read from. */
fun ChangeScope.checkDisk(documentFile: DocumentFileEntity) {
  val theirs = runCatching { documentFile.fileAddress.file().readText() }.getOrNull() ?: return
  if (theirs != documentFile[DocumentFileEntity.baseTextAttr]) {
    documentFile[DocumentFileEntity.conflictAttr] = Conflict(theirs.hashCode().toString(), theirs)
  }
}

class DocumentApi {
  suspend fun reload(id: DocumentFileId) = change {
    val documentFile = DocumentFileEntity(id.eid)
    val document = entities(DocumentEntity.fileAttr, documentFile).single() as DocumentEntity
    load(documentFile, document)
  }
}

fun findDocumentApi(address: FileAddress): DocumentApi = DocumentApi()

/** Writes the document's text to its file, failing on one that exists where expectAbsent; a failure is recorded as the file's save error. */
suspend fun plainSaveFile(document: DocumentEntity, documentFile: DocumentFileEntity, mode: OpenMode, expectAbsent: Boolean = false) = change {
  val text = document.text.string
  try {
    val file = documentFile.fileAddress.file()
    if (expectAbsent && file.exists()) throw FileSystemException(file.path, null, "File already exists")
    file.writeText(text)
    documentFile[DocumentFileEntity.baseTextAttr] = text
    documentFile[DocumentFileEntity.saveErrorAttr] = null
    documentFile[DocumentFileEntity.conflictAttr] = null
  }
  catch (e: IOException) {
    documentFile[DocumentFileEntity.saveErrorAttr] = ioError(e)
  }
}
