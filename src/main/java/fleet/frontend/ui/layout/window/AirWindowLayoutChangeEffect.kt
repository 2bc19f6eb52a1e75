/*
 * Coroutine effect that, in one change transaction, stores the given action context collector on
 * the window entity.
 */
package fleet.frontend.ui.layout.window

import com.jetbrains.rhizomedb.exists
import fleet.frontend.layout.WindowEntity
import fleet.kernel.change
import kotlinx.coroutines.CoroutineScope
import noria.ui.core.ActionContextCollector

internal class AirWindowLayoutChangeEffect(val windowEntity: WindowEntity, val actionContextCollector: ActionContextCollector)
  : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(coroutineScope: CoroutineScope) {
    change {
      // The existence check skips the write when the window entity is no longer in the database.
      if (windowEntity.exists())
        set(windowEntity, WindowEntity.actionContextCollectorAttr, actionContextCollector)
    }
  }
}
