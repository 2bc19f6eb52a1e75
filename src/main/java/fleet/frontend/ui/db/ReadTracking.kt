package fleet.frontend.ui.db

import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.asOf
import fleet.multiplatform.shims.AtomicRef
import kotlinx.coroutines.flow.MutableStateFlow
import noria.LambdaInterceptor

/**
 * The database to draw next.
 */
class DbWithSpans(val db: DB)

/**
 * The timestamp of the newest database that closures have run against.
 */
data class ProcessedDbTimestamps(val processed: Long)

/**
 * Which entities each lambda read in its last run, and how to invalidate it.
 */
class ReadTrackingIndex {
  private val reads = HashMap<Int, Pair<Set<EID>, (Any?) -> Unit>>()

  fun track(id: Int, eids: Set<EID>, invalidate: (Any?) -> Unit) {
    reads[id] = eids to invalidate
  }

  fun remove(id: Int) {
    reads.remove(id)
  }

  /**
   * Invalidates each lambda that read one of the changed entities; true when one did.
   */
  fun changed(eids: Set<EID>): Boolean {
    val stale = reads.values.filter { (read, _) -> read.any { it in eids } }
    stale.forEach { (_, invalidate) -> invalidate(eids) }
    return stale.isNotEmpty()
  }
}

/**
 * Runs each lambda against the database being drawn and records what it reads, so that a change
 * to one of those entities invalidates it; a destroyed lambda is forgotten.
 */
fun readTrackingInterceptor(index: ReadTrackingIndex, renderDbFlow: MutableStateFlow<DB>): LambdaInterceptor = object : LambdaInterceptor {
  override fun <T> execute(id: Int, invalidate: (Any?) -> Unit, block: () -> T): T {
    val read = HashSet<EID>()
    val outer = DB.readObserver
    DB.readObserver = { eid -> read += eid; outer?.invoke(eid) }
    try {
      return renderDbFlow.value.asOf(block)
    }
    finally {
      DB.readObserver = outer
      index.track(id, read, invalidate)
    }
  }

  override fun destroy(id: Int, f: () -> Unit) {
    index.remove(id)
    f()
  }
}

/**
 * Runs the body against the newest database, which becomes the one drawn, and records it as
 * processed.
 */
fun wrapClosure(nextDbToRenderRef: AtomicRef<DbWithSpans>,
                renderDbFlow: MutableStateFlow<DB>,
                readTrackingIndex: ReadTrackingIndex,
                processedDbTimestampsStateFlow: MutableStateFlow<ProcessedDbTimestamps>,
                body: () -> Unit) {
  val newest = nextDbToRenderRef.get().db
  renderDbFlow.value = newest
  processedDbTimestampsStateFlow.value = processedDbTimestampsStateFlow.value.copy(processed = newest.timestamp)
  newest.asOf(body)
}
