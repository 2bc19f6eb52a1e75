/*
 * Runs a rendering body inside a lambda interceptor built from the read-tracking index and the
 * render DB flow. wrap receives the body along with a transform that hands each closure to
 * wrapClosure, together with the next-DB reference and the processed-timestamps flow.
 */
package fleet.frontend.ui.db

import com.jetbrains.rhizomedb.DB
import fleet.multiplatform.shims.AtomicRef
import kotlinx.coroutines.flow.MutableStateFlow
import noria.LambdaInterceptor
import noria.NoriaContext
import noria.withLambdaInterceptor
import noria.wrap

// Renders [body] under a lambda interceptor that tracks reads against [readTrackingIndex].
internal class WithCallbackInterceptorLambda(
  private val body: (NoriaContext) -> Unit,
  private val nextDbToRenderRef: AtomicRef<DbWithSpans>,
  private val renderDbFlow: MutableStateFlow<DB>,
  private val readTrackingIndex: ReadTrackingIndex,
  private val processedDbTimestampsStateFlow: MutableStateFlow<ProcessedDbTimestamps>
) : (NoriaContext) -> Unit {
  override fun invoke(context: NoriaContext) {
    // A new interceptor is built on every invoke from the same index and flow.
    val interceptor: LambdaInterceptor = readTrackingInterceptor(readTrackingIndex, renderDbFlow)
    context.withLambdaInterceptor(interceptor) {
      wrap(body) { closure ->
        wrapClosure(nextDbToRenderRef, renderDbFlow, readTrackingIndex, processedDbTimestampsStateFlow, closure)
      }
    }
  }
}
