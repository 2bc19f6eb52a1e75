/*
 * Tracks which database keys each UI lambda reads, so that a change invalidates only the lambdas
 * that depend on it. The interceptor runs a lambda against the database held in renderDbFlow while
 * a read observer gathers keys into the index. wrapClosure first moves renderDbFlow to the newest
 * database and records its timestamp. changed takes the keys a change touched and calls the
 * invalidator of every lambda that read any of them.
 */
package fleet.frontend.ui.db

import com.jetbrains.rhizomedb.DB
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
 * What each lambda read in its last run, as the database names it (an entity, a type whose
 * entities it listed, an attribute it looked up by value), and how to invalidate it.
 */
class ReadTrackingIndex {
  /**
   * Keyed by lambda id, each entry holds the keys read in the lambda's latest run and its
   * invalidation callback; there is at most one entry per id.
   */
  private val reads = HashMap<Int, Pair<Set<Any>, (Any?) -> Unit>>()

  fun track(id: Int, read: Set<Any>, invalidate: (Any?) -> Unit) {
    // Replaces the previous run's reads for this id, so stale keys from earlier runs are dropped.
    reads[id] = read to invalidate
  }

  fun remove(id: Int) {
    reads.remove(id)
  }

  /**
   * Invalidates each lambda that read something the change touched; true when one did.
   */
  fun changed(touched: Set<Any>): Boolean {
    // The stale list is built before any callback runs, so an invalidator that tracks or removes
    // entries cannot disturb the iteration. Example: an entry that read {A, B} is stale for
    // touched {B}, while one that read {C} is not.
    val stale = reads.values.filter { (read, _) -> read.any { it in touched } }
    stale.forEach { (_, invalidate) -> invalidate(touched) }
    return stale.isNotEmpty()
  }
}

/**
 * Runs each lambda against the database being drawn and records what it reads, so that a change
 * that touches one of those reads invalidates it; a destroyed lambda is forgotten.
 */
fun readTrackingInterceptor(index: ReadTrackingIndex, renderDbFlow: MutableStateFlow<DB>): LambdaInterceptor = object : LambdaInterceptor {
  override fun <T> execute(id: Int, invalidate: (Any?) -> Unit, block: () -> T): T {
    val read = HashSet<Any>()
    val outer = DB.readObserver
    // Chains to the observer already installed, so an enclosing interceptor still sees these
    // reads.
    DB.readObserver = { key -> read += key; outer?.invoke(key) }
    try {
      // Reads renderDbFlow's current value, which wrapClosure sets before running its body.
      return renderDbFlow.value.asOf(block)
    }
    finally {
      DB.readObserver = outer
      // This runs in finally, so the observer is restored and the reads are recorded even when the
      // block throws.
      index.track(id, read, invalidate)
    }
  }

  override fun destroy(id: Int, f: () -> Unit) {
    // The entry is removed before the destroy body runs, so a destroyed lambda is never
    // invalidated again.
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
  // Set before the body runs, so lambdas intercepted during it read the same database.
  renderDbFlow.value = newest
  processedDbTimestampsStateFlow.value = processedDbTimestampsStateFlow.value.copy(processed = newest.timestamp)
  newest.asOf(body)
}
