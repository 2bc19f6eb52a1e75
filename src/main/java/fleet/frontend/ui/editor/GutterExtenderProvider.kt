package fleet.frontend.ui.editor

/**
 * What an AI gutter provider entity holds for its document's gutter.
 */
interface GutterExtenderProvider
