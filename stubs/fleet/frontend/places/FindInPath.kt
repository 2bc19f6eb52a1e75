// Stand-in for the host's find-in-path results.
package fleet.frontend.places

import fleet.api.FileDescriptor

data class FindInPathMatch(val linePreview: String, val linePreviewMatchStart: Int, val linePreviewMatchEnd: Int,
                           val fileDescriptor: FileDescriptor, val lineNumber: Int)

data class FindInPathPresentation(val fileName: String, val requiresOffsetsPatching: Boolean)

data class FindInPathItem(val match: FindInPathMatch, val presentation: FindInPathPresentation)
