// Stand-in for the host's window manager: it keeps the application menu and runs menu handlers on its dispatch thread.
package noria.windowManagement.api

/** A registered menu handler; its lambda is what it runs. */
class Callback(var lambda: () -> Unit)

/** The application menu: an item a line, with its shortcut's name and the handler it runs. */
class ApplicationMenu(val items: List<Item>) {
  class Item(val name: String, val shortcut: CharSequence?, val callback: Callback)
}

class Window(val title: String)

class WindowManager {
  var menu: ApplicationMenu? = null
  internal var dispatching = false

  /** Runs the block on the dispatch thread, which here is the caller's, marked as such. */
  fun <T> dispatch(f: () -> T): T {
    val was = dispatching
    dispatching = true
    try { return f() } finally { dispatching = was }
  }
}
