package fleet.frontend.ui.places.searchView

import fleet.common.fs.SharedWorkspaceRootEntity

/**
 * Whether the workspace has a root attached.
 */
fun hasAttachedWorkspaceRoots(): Boolean = SharedWorkspaceRootEntity.all().isNotEmpty()
