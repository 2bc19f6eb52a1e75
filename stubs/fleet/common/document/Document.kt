// Stand-in for the host's documents: document files, documents, editors and anchors, as entities.
package fleet.common.document

import andel.text.LineEnding
import andel.text.Text
import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.get
import fleet.api.DetectedCharset
import fleet.api.FileAddress
import fleet.api.IOError
import fleet.api.workspace.document.LanguageId

/** What the disk holds when it differs from what the document was read from. */
data class Conflict(val theirsHash: String, val theirs: String)

data class DocumentFileEntity(override val eid: EID) : Entity {
  companion object : EntityType<DocumentFileEntity>(DocumentFileEntity::class, ::DocumentFileEntity) {
    val fileAddressAttr = requiredTransient<FileAddress>("fileAddress")
    val loadErrorAttr = optionalTransient<IOError>("loadError")
    val saveErrorAttr = optionalTransient<IOError>("saveError")
    val conflictAttr = optionalTransient<Conflict>("conflict")
    val readCharsetAttr = optionalTransient<DetectedCharset>("readCharset")
    val lineSeparatorAttr = optionalTransient<LineEnding>("lineSeparator")
    /** The disk's text as last read or written. */
    val baseTextAttr = optionalTransient<String>("baseText")
  }

  val fileAddress by fileAddressAttr
  val loadError by loadErrorAttr
  val saveError by saveErrorAttr
  val conflict by conflictAttr
  val readCharset by readCharsetAttr
  val lineSeparator by lineSeparatorAttr
}

interface DocumentComponentEntity : Entity {
  companion object {
    val documentAttr = Attributes.Required<DocumentEntity>("DocumentComponent/document")
  }
}

data class DocumentEntity(override val eid: EID) : Entity {
  companion object : EntityType<DocumentEntity>(DocumentEntity::class, ::DocumentEntity) {
    val textAttr = requiredTransient<Text>("text")
    val languageIdAttr = optionalTransient<LanguageId>("languageId")
    val fileAttr = optionalRef<DocumentFileEntity>("file")
  }

  val text by textAttr
  val languageId by languageIdAttr
}

val DocumentEntity.documentFileEntity: DocumentFileEntity? get() = this[DocumentEntity.fileAttr]

data class EditorEntity(override val eid: EID) : DocumentComponentEntity {
  companion object : EntityType<EditorEntity>(EditorEntity::class, ::EditorEntity) {
    /** The carets' offsets, the primary one first. */
    val caretsAttr = requiredTransient<List<Long>>("carets")
  }

  val document by DocumentComponentEntity.documentAttr
}

data class SharedAnchor(val document: DocumentEntity, val offset: Long)

fun createAnchor(document: DocumentEntity, offset: Long): SharedAnchor = SharedAnchor(document, offset)

data class DocumentFileId(val eid: EID)

fun documentFileId(documentFile: DocumentFileEntity): DocumentFileId = DocumentFileId(documentFile.eid)

/** Runs the change on the shared copy of the entity; here there is only one copy. */
fun ChangeScope.maybeShared(entity: Entity, f: ChangeScope.() -> Unit) = f()

/** Takes the disk's text into the document and clears the conflict. */
fun ChangeScope.reload(document: DocumentEntity, theirsHash: String, theirs: String) {
  document[DocumentEntity.textAttr] = Text(theirs)
  document.documentFileEntity?.let {
    it[DocumentFileEntity.baseTextAttr] = theirs
    it[DocumentFileEntity.conflictAttr] = null
  }
}
