// Stand-in for the host's window manager calls.
package noria.windowManagement.extensions

import noria.windowManagement.api.ApplicationMenu
import noria.windowManagement.api.Callback
import noria.windowManagement.api.WindowManager

fun WindowManager.registerMenuHandler(f: () -> Unit): Callback = Callback(f)

fun WindowManager.setMenu(menu: ApplicationMenu) { this.menu = menu }

fun WindowManager.isDispatchThread(): Boolean = dispatching

fun WindowManager.openUrl(url: String) = println("host: open $url")
