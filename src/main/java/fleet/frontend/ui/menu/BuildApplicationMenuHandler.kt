/*
 * Registers a new window-manager menu handler on every call, whatever the key, and each handler
 * runs the same fixed action.
 */
package fleet.frontend.ui.menu

import noria.windowManagement.api.Callback
import noria.windowManagement.api.WindowManager
import noria.windowManagement.extensions.registerMenuHandler

internal class BuildApplicationMenuHandler(private val windowManager: WindowManager, private val action: () -> Unit): (Any) -> Callback {
    override fun invoke(key: Any): Callback = windowManager.registerMenuHandler {
        action()
    }
}
