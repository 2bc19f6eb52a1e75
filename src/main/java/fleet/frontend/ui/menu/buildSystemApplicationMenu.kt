/*
 * Builds the application menu on the default dispatcher, reading the given database value and
 * taking the windows and event receiver from the menu data.
 */
package fleet.frontend.ui.menu

import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.asOf
import fleet.util.computeIfAbsentShim
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import noria.model.ActionContext
import noria.windowManagement.api.ApplicationMenu
import noria.windowManagement.api.Callback
import noria.windowManagement.api.WindowManager
import noria.windowManagement.extensions.registerMenuHandler

internal suspend fun buildSystemApplicationMenu(
    db: DB,
    actionContext: ActionContext,
    lastKnownDbRef: () -> DB,
    windowManager: WindowManager,
    menuData: SystemMenuData,
    callbacks: HashMap<Any, Callback>,
): ApplicationMenu = withContext(Dispatchers.Default) {
    // All menu construction reads happen against this db value, not a later one.
    db.asOf {
        buildApplicationMenu(
            actionContext = actionContext,
            lastKnownDbRef = lastKnownDbRef,
            windowManager = windowManager,
            windows = menuData.windows,
            eventReceiver = menuData.eventReceiver,
        ) { key: Any, f: () -> Unit ->
            // One handler is registered per key; later builds only swap in the new action.
            callbacks.computeIfAbsentShim(key) {
                windowManager.registerMenuHandler {
                    f()
                }
            }.apply {
                // The lambda is reassigned on every build, including the first, so each callback
                // holds the latest action; the registered handler body still calls the f captured
                // when the key was first seen.
                lambda = f
            }
        }
    }
}
