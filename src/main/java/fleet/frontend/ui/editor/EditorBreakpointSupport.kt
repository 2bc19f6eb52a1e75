/*
 * Lets a provider report whether breakpoints apply to a file and list them.
 */
package fleet.frontend.ui.editor

import fleet.api.FileAddress

interface EditorBreakpointSupport {

  fun isEnabled(fileAddress: FileAddress?): Boolean

  fun collectBreakpoints(fileAddress: FileAddress?): Set<EditorBreakpoint>

}
