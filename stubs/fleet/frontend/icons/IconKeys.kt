// Stand-in for the host's icon keys: each reads as its name.
package fleet.frontend.icons

import fleet.compose.theme.ThemeKey

/** An icon by its id. */
fun icon(iconId: String): ThemeKey<String> = ThemeKey(iconId, iconId)

object IconKeys {
  val reload = icon("reload")
  val close = icon("close")
  val Folder = icon("folder")
  val moreHorizontal = icon("more")
  val add = icon("add")
  val logo = icon("logo")
  val panelLeftOpen = icon("panel.left.open")
  val panelLeftClosed = icon("panel.left.closed")
  val panelRightOpen = icon("panel.right.open")
  val panelRightClosed = icon("panel.right.closed")
  val colorModeDark = icon("colorMode.dark")
  val colorModeLight = icon("colorMode.light")
  val colorModeSyncWithOs = icon("colorMode.syncWithOs")

  object FileTypes {
    val text = icon("file.text")
  }

  object Breakpoints {
    val breakpoint = icon("breakpoint")
  }

  object Ai {
    val assistant = icon("ai.assistant")
  }
}


