// Stand-in for the host's path index of a workspace root: a plain walk of its folder.
package fleet.frontend.util

import fleet.api.PathSearchOpts
import fleet.api.PathSearchTargetKind
import fleet.api.ProtocolPath
import fleet.common.fs.SharedWorkspaceRootEntity
import java.io.File

class PathSearchResult(val paths: List<ProtocolPath>)

class PathIndex(private val root: File) {
  /** The paths whose path below the root holds every piece of the filter, ignoring case. */
  fun findFile(projectRootId: String, filter: List<String>, offset: Int, limit: Int, opts: PathSearchOpts): PathSearchResult =
    PathSearchResult(root.walkTopDown().drop(1)
                       .filter { if (opts.targetKind == PathSearchTargetKind.OnlyFiles) it.isFile else it.isDirectory }
                       .filter { file -> filter.all { file.relativeTo(root).path.contains(it, ignoreCase = true) } }
                       .map { ProtocolPath.of(it.path) }.drop(offset).take(limit).toList())
}

class BackgroundProjectService(val projectRootId: String, root: File) {
  class Find(val api: PathIndex)

  val find = Find(PathIndex(root))
}

/** The root's index; there is none for a root whose folder is gone. */
suspend fun SharedWorkspaceRootEntity.waitForPathIndex(): BackgroundProjectService {
  val root = File(dirAddress.path.toString())
  check(root.isDirectory) { "no path index for $root" }
  return BackgroundProjectService(dirAddress.toString(), root)
}
