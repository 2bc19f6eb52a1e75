// Stand-in for the host's calls outside the program (file manager, terminal, screenshots): each is printed as one line.
package fleet.frontend.platform

import fleet.frontend.layout.WindowEntity
import java.nio.file.Path

fun revealInFileManager(path: Path) = println("host: reveal $path")

fun openInTerminal(window: WindowEntity, command: String) = println("host: terminal $command")

fun captureScreenshot(window: WindowEntity, file: Path) = println("host: screenshot window ${window.eid} $file")
