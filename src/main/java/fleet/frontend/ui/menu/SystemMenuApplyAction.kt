/*
 * Installs a prepared application menu through the window manager when invoked.
 */
package fleet.frontend.ui.menu

import noria.windowManagement.api.ApplicationMenu
import noria.windowManagement.api.WindowManager
import noria.windowManagement.extensions.isDispatchThread
import noria.windowManagement.extensions.setMenu

internal class SystemMenuApplyAction(private val windowManager: WindowManager, private val menu: ApplicationMenu): () -> Unit {
    override fun invoke() {
        // Throws IllegalArgumentException unless called on the window manager's dispatch thread,
        // so callers must switch threads before invoking.
        require(windowManager.isDispatchThread())
        windowManager.setMenu(menu)
    }
}
