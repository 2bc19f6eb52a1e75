package fleet.frontend.ui.layout.window

import fleet.frontend.CompositionLocal
import fleet.frontend.layout.WindowEntity

/**
 * The window that is being drawn.
 */
val localWindowEntity = CompositionLocal<WindowEntity>()
