/*
 * Builds the file results of the go-to panel and renders them as a list. searchFiles splits an
 * optional ":line" suffix off the query, asks getRecentFiles for recent files using a GotoMatcher,
 * asks each shared workspace root's path index for matching files, and emits one GotoFileResult.
 * fileList turns that result into "Recent" and "Found" sections, dropping found files that are
 * already among the recents, and draws each entry with fileListCell, which highlights the matched
 * characters in both the name and the path. The parsed line becomes the caret position of the
 * preview, and the action values at the end open the panel with different provider ids and context
 * flags.
 */
package fleet.frontend.ui.gotoPanel

import andel.text.TextRange
import andel.text.intersect
import andel.text.isNotEmpty
import andel.text.shift

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.jetbrains.rhizomedb.ChangeScope

import fleet.api.FileAddress
import fleet.api.FileDescriptor
import fleet.api.Location
import fleet.api.PathSearchOpts
import fleet.api.PathSearchTargetKind
import fleet.api.SourcePosition
import fleet.api.parent
import fleet.common.document.DocumentEntity
import fleet.common.fs.RelativePath
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.places.PlaceEntity
import fleet.common.places.createPlace
import fleet.compose.theme.ThemeKey
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.Trim
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildStringWithMatchingFragments
import fleet.compose.theme.components.itemCellColors
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.text.TextMatching
import fleet.compose.theme.theme
import fleet.frontend.VcsStatus
import fleet.frontend.actions.SUPERVISOR_TAG
import fleet.frontend.fsd.fileIcon
import fleet.frontend.getVcsStatus
import fleet.frontend.icons.IconKeys
import fleet.frontend.isLocalFileAddress
import fleet.frontend.navigation.NavigationCaretPosition
import fleet.frontend.navigation.fileViewId
import fleet.frontend.navigation.toFileViewLocation
import fleet.frontend.statusColor
import fleet.frontend.ui.withPathTooltip
import fleet.frontend.util.waitForPathIndex
import fleet.kernel.byUidOrNull
import fleet.kernel.withEntities
import fleet.navigation.common.api.ViewLocation
import fleet.util.async.catching
import fleet.util.logging.KLogger
import fleet.util.logging.logger

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import noria.NoriaContext
import noria.OptOutFromScopes
import noria.memo
import noria.model.FleetActionIds
import noria.scope
import noria.ui.components.FocusTargetScope
import noria.ui.components.list.ListActions
import noria.ui.components.list.ListItemOpts
import noria.ui.components.list.ListModel
import noria.ui.core.boundary
import noria.ui.withModifier

/**
 * Created on first use; only searchFiles logs through it, when the workspace search fails.
 */
private val logger: KLogger by lazy { logger<GotoFileResult>() }

// Local file items get no place
fun ChangeScope.createFilePlace(item: GotoFileItem): PlaceEntity? {
  // Documents map to a document descriptor, and remote files map to their address; headers and
  // separators also end up null, so fileName() below is never reached for them.
  val location: Location? = when {
    item is GotoFileItem.FileItem && !isLocalFileAddress(item.fileAddress) -> FileDescriptor.Address(item.fileAddress)
    item is GotoFileItem.Document -> item.location()
    else -> null
  }
  return location?.let { createPlace(it, name = item.fileName()) }
}

internal fun searchFiles(queryText: String, limit: Int): Flow<GotoFileResult> = flow {
  // "name:42" searches for "name" and keeps 42 as the line to open; a colon followed by anything
  // but a line number stays in the query
  val line = queryText.substringAfterLast(":").toLongOrNull()
  val query = if (line != null || queryText.endsWith(":")) queryText.substringBeforeLast(":") else queryText
  val matcher = GotoMatcher(query, true)
  // A failing workspace search is logged and treated as no matches, so the recent files are still
  // emitted.
  val workspaceItems = catching {
    getWorkspaceFiles(query, limit)
  }.onFailure {
    logger.error(it)
  }.getOrElse { emptyList() }

  // Recents are gathered even for an empty query; this is what fills the panel before anything is
  // typed.
  val recents = getRecentFiles(matcher)

  // Workspace matches are dropped when the query is empty, so an empty query emits only recents.
  val results = if (query.isNotEmpty()) workspaceItems else emptyList()
  // The flow emits exactly one result per call.
  emit(GotoFileResult(queryText, query, matcher, line, recents, results))
}

/**
 * A document whose entity can no longer be found by its uid has no icon, and the caller falls back
 * to the plain text icon.
 */
private fun GotoFileItem.icon(): ThemeKey<String>? = when (this) {
  is GotoFileItem.Separator -> null
  is GotoFileItem.Document -> byUidOrNull<DocumentEntity>(documentId)?.fileIcon()
  is GotoFileItem.Header -> null
  is GotoFileItem.FileItem -> fileAddress.fileIcon()
}

/**
 * Null for documents, headers and separators; only FileItem carries an address.
 */
fun GotoFileItem.fileAddress(): FileAddress? = (this as? GotoFileItem.FileItem)?.fileAddress

internal fun GotoFileItem.relativePath() = (this as? GotoFileItem.FileItem)?.relativePath


/**
 * Headers and separators always report false.
 */
fun GotoFileItem.visible() = when (this) {
  is GotoFileItem.Document -> visible
  is GotoFileItem.FileItem -> visible
  else -> false
}

/**
 * Throws for headers and separators, so callers must pass only files or documents.
 */
fun GotoFileItem.fileName(): String = when (this) {
  is GotoFileItem.Document -> fileName
  is GotoFileItem.FileItem -> fileName
  else -> error("Unexpected item: $this")
}


/**
 * With an offset the location points at that position in the file; without one it opens the file
 * as a whole.
 */
fun GotoFileItem.FileItem.location(): Location =
  if (offset != null) {
    SourcePosition(fileAddress, offset)
  }
  else {
    FileDescriptor.Address(fileAddress)
  }

fun GotoFileItem.Document.location(): Location =
  FileDescriptor.Document(documentId, null, null)

@OptOutFromScopes
@Composable
internal fun FocusTargetScope.fileList(result: GotoFileResult, onRenderLastItem: (ListModel<*>, ListActions<*>) -> Unit) = boundary {
  val list = buildList<GotoFileItem> {
    if (result.recents.isNotEmpty()) {
      add(GotoFileItem.Header("Recent"))
      addAll(result.recents)
    }

    // Document recents contribute null here; found items always have an address, so the null never
    // hides a found file.
    val recentIds = result.recents.map { it.fileAddress() }.toSet()
    val rest = result.found.filterNot { recentIds.contains(it.fileAddress) }

    if (rest.isNotEmpty()) {
      if (result.recents.isNotEmpty()) {
        // The separator appears only when both the recent and the found sections are present.
        add(GotoFileItem.Separator())
      }
      add(GotoFileItem.Header("Found"))
      addAll(rest)
    }
  }

  // With an empty query and no recents the panel shows neither a list nor a hint.
  val nothingToRender = result.found.isEmpty() && result.recents.isEmpty() && result.query.isEmpty()
  if (!nothingToRender) {
    val matcher = result.matcherUsed
    // A non-empty query that matched nothing shows a hint instead of an empty list.
    val isEmptyResults = result.found.isEmpty() && result.recents.isEmpty()
    if (isEmptyResults) {
      gotoPanelHintLabel(text = "No files found")
    }
    else {
      // Keying the scope by the raw query gives each distinct query its own list state.
      scope(result.rawQuery) {
        InnerListWithPreview(
          queryId = result.rawQuery,
          listOfItems = list,
          id = { it.id },
          onRenderLastItem = onRenderLastItem,
          selectFirstItem = if (result.query.isEmpty() && result.recents.size >= 2 && result.recents.take(2).all { it is GotoFileItem.FileItem }) {
            val fileItem = result.recents.firstOrNull()
            if (fileItem?.visible() == true) {
              result.recents[1].id
            }
            else {
              null
            }
          }
          else {
            null
          },
          cell = { item, selected ->
            when (item) {
              is GotoFileItem.FileItem -> fileListCell(item, selected, matcher)
              is GotoFileItem.Document -> fileListCell(item, selected, matcher)
              is GotoFileItem.Separator -> GotoListSeparator()
              is GotoFileItem.Header -> GotoListHeader(item.title)
            }
          },
          isSelectable = { item, _ -> when (item) {
            is GotoFileItem.FileItem -> true
            is GotoFileItem.Document -> true
            is GotoFileItem.Header -> false
            is GotoFileItem.Separator -> false
          } },
          repeatedItem = { item -> when (item) {
            is GotoFileItem.Separator -> "separator"
            is GotoFileItem.Header -> "header"
            else -> Unit
          }
          },
          previewLocation = { item ->
            val caretPosition = result.line?.let { listOf(NavigationCaretPosition.LineColumn(it - 1)) }
            when (item) {
              is GotoFileItem.FileItem -> item.location()
              is GotoFileItem.Document -> item.location()
              else -> Location.Unknown
            }.toFileViewLocation()?.let {
              // Without a parsed line the preview keeps the location's own caret positions.
              if (caretPosition != null) {
                ViewLocation(fileViewId, it.copy(caretPositions = caretPosition))
              }
              else {
                ViewLocation(fileViewId, it)
              }
            }
          },
        )
      }
    }
  }
}

/**
 * Searches files only, including ones that are already open.
 */
suspend fun getWorkspaceFiles(query: String, limit: Int): List<GotoFileItem.FileItem> {
  val pathSearchOpts = PathSearchOpts(
    targetKind = PathSearchTargetKind.OnlyFiles,
    excludeOpen = false,
  )
  return findFiles(query, limit, pathSearchOpts)
}

/**
 * Same search as getWorkspaceFiles but restricted to directories.
 */
suspend fun getWorkspaceFolders(query: String, limit: Int): List<GotoFileItem.FileItem> {
  val pathSearchOptsFolders = PathSearchOpts(
    targetKind = PathSearchTargetKind.OnlyDirectories,
    excludeOpen = false,
  )
  return findFiles(query, limit, pathSearchOptsFolders)
}

/**
 * Recents come first, workspace files already among the recents are removed, and the combined list
 * is cut to limit, so with many recents no workspace files remain.
 */
suspend fun getRecentAndWorkspaceFiles(query: String, limit: Int): List<GotoFileItem.FileItem> {
  val recents = getRecentFiles(GotoMatcher(query)).filterIsInstance<GotoFileItem.FileItem>()
  val recentIds = recents.map { it.fileAddress() }.toSet()
  val workspaceItems = getWorkspaceFiles(query, limit).filter { it.fileAddress !in recentIds }
  return (recents + workspaceItems).take(limit)
}

@Composable
fun NoriaContext.fileListCell(gotoFileItem: GotoFileItem, opts: ListItemOpts, matcher: GotoMatcher, overrideIcon: ThemeKey<String>? = null) {
  // Items without a file address, such as documents, are shown as unchanged.
  val vcsStatus = memo {
    gotoFileItem.fileAddress()?.getVcsStatus() ?: VcsStatus.Unchanged
  }
  val colors = itemCellColors(opts)
  with(colors) {
    // Prefers the path relative to the root, then the absolute address path, and falls back to an
    // empty string.
    val fullPath = gotoFileItem.relativePath()?.joinToString() ?: gotoFileItem.fileAddress()?.path?.joinToString() ?: ""
    // Matching the name first is tried before matching the path first; if neither matches, nothing
    // is highlighted.
    val (fileNameFragments, filePathFragments) = matchingFragments(matcher.toMatcher(), gotoFileItem, fullPath, true)
                                                 ?: matchingFragments(matcher.toMatcher(), gotoFileItem, fullPath, false)
                                                 ?: emptyList<TextRange>() to emptyList()

    gotoPanelListCell(opts) {
      Icon(overrideIcon ?: gotoFileItem.icon() ?: IconKeys.FileTypes.text,
           tint = palette)
      Spacer(Modifier.width(4.dp))
      UiText(buildStringWithMatchingFragments(gotoFileItem.fileName(),
                                              matchingFragments = fileNameFragments.map { TextMatching.Range(it.start.toInt(), it.end.toInt()) },
                                              baseColor = theme[vcsStatus.statusColor()]),
             style = TextStyleKeys.default,
             trim = Trim.Middle
      )
      Spacer(Modifier.width(4.dp))
      // With no path to show, a flexible spacer takes the path's place so the row still fills its
      // width.
      if (fullPath.isNotBlank()) {
        withModifier(Modifier.weight(1f)) {
          withPathTooltip(tooltip = { fileTooltip(gotoFileItem) }) {
            UiText(buildStringWithMatchingFragments(fullPath,
                                                    matchingFragments = filePathFragments.map { TextMatching.Range(it.start.toInt(), it.end.toInt()) },
                                                    baseColor = secondaryText),
                   style = TextStyleKeys.default,
                   trim = Trim.Start)
          }
        }
        Spacer(Modifier.width(4.dp))
      }
      else {
        Spacer(Modifier.weight(1f).widthIn(min = 4.dp))
      }
      Spacer(Modifier.width(4.dp))

    }
  }
}

/**
 * Matches against "fileName/fullPath" when [prioritiseFileName] is set and against "fullPath/fileName" otherwise.
 * The result is always the pair of file name fragments and path fragments, or null when nothing matches.
 */
private fun matchingFragments(matcher: TextMatching.Matcher, gotoFileItem: GotoFileItem, fullPath: String, prioritiseFileName: Boolean): Pair<List<TextRange>, List<TextRange>>? {
  val (prefix, postfix) = if (prioritiseFileName) {
    gotoFileItem.fileName() to fullPath
  }
  else {
    fullPath to gotoFileItem.fileName()
  }
  matcher.matchedRanges("$prefix/$postfix")?.let { matchedRanges ->
    val prefixFragments = mutableListOf<TextRange>()
    val postfixFragments = mutableListOf<TextRange>()
    val prefixTextRange = TextRange(0L, prefix.length.toLong())
    // The postfix range starts after the prefix and the joining slash. For prefix "a.kt" and
    // postfix "src/x", the text is "a.kt/src/x", the prefix range is 0..4 and the postfix range is
    // 5..10.
    val postfixTextRange = TextRange(0L, postfix.length.toLong()).shift((prefix.length + 1).toLong())


    // Continuing that example, a match over 3..7 yields prefix fragment 3..4 and postfix fragment
    // 5..7, which is shifted back to 0..2; the slash at 4 lies in neither range, so a match on it
    // is dropped.
    for (range in matchedRanges) {
      val (start, end) = range
      val rangeAsTextRange = TextRange(start.toLong(), end.toLong())
      val (prefixIntersection) = rangeAsTextRange.intersect(prefixTextRange)
      if (prefixIntersection.isNotEmpty()) {
        prefixFragments += prefixIntersection
      }

      val (postfixIntersection) = rangeAsTextRange.intersect(postfixTextRange)

      if (postfixIntersection.isNotEmpty()) {
        val prefixLengthWithSlash = prefix.length + 1
        postfixFragments += postfixIntersection.shift(-prefixLengthWithSlash.toLong())
      }
    }

    // The pair is swapped back here, so callers always get the name fragments first and the path
    // fragments second.
    return if (prioritiseFileName) {
      prefixFragments to postfixFragments
    }
    else {
      postfixFragments to prefixFragments
    }
  }

  return null
}


private suspend fun findFiles(query: String, limit: Int, opts: PathSearchOpts): List<GotoFileItem.FileItem> {
  // Each shared root is searched in turn, and the results are concatenated in root order.
  val sharedRoots = SharedWorkspaceRootEntity.all()
  return sharedRoots.flatMap { sharedRoot ->
    withEntities(sharedRoot) {
      // The query is split on spaces into non-blank tokens; a blank query returns nothing without
      // waiting for the index.
      val filter = query.split(' ').filter { it.isNotBlank() }
      if (filter.isEmpty()) {
        emptyList()
      }
      else {
        // Suspends until this root's path index is available.
        val backgroundProjectService = sharedRoot.waitForPathIndex()
        val rootAddress = sharedRoot.dirAddress
        val rootPath = rootAddress.path
        val pathSearchResult = backgroundProjectService.find.api.findFile(backgroundProjectService.projectRootId, filter, 0,
                                                                          limit, opts)
        // Duplicate paths are removed and limit applies per root, so the total can reach limit
        // times the number of roots.
        pathSearchResult.paths.distinct().map { protocolPath ->
          val parentPath = protocolPath.parent()
          val relativePath = parentPath?.relativeSegmentsTo(rootPath)?.let { segments ->
            if (sharedRoots.size > 1) {
              rootAddress.parent()?.let { RelativePath(it, listOf(rootPath.name) + segments) }
            }
            else {
              RelativePath(rootAddress, segments)
            }
          }
          GotoFileItem.FileItem(fileName = protocolPath.name,
                                fileAddress = FileAddress(rootAddress.hostId, protocolPath),
                                relativePath = relativePath,
                                offset = null,
                                visible = false)
        }.take(limit)
      }
    }
  }
}


// Actions

val showGotoFilePanelAction = showGotoProviderAction(FleetActionIds.ShowGotoFilePanel.id,
                                                     title = "Go to File…",
                                                     searchProviderIds = listOf(BaseProviderIDs.gotoEverywhere, BaseProviderIDs.gotoFile),
                                                     tags = listOf(SUPERVISOR_TAG))


/**
 * Uses the same providers as Go to File but sets forbidSelection to true unless the context
 * already carries a value for it.
 */
val showRecentFilesPanelAction = showGotoProviderAction(
  FleetActionIds.ShowRecentFilesPanel.id,
  "Go to Recent File…",
  searchProviderIds = listOf(BaseProviderIDs.gotoEverywhere, BaseProviderIDs.gotoFile),
  tags = listOf(SUPERVISOR_TAG),
  customizeContext = { context ->
    context.get(forbidSelection)?.let { context } ?: context.put(forbidSelection, true)
  },
)

/**
 * Opens the switcher provider with forbidSelection set the same way as the recent-files action.
 */
val showSwitcherAction = showGotoProviderAction(FleetActionIds.ShowSwitcher.id,
                                                title = "Switch to Next File",
                                                searchProviderIds = listOf(BaseProviderIDs.switcher),
                                                synonyms = listOf("Switch Files", "Switcher"),
                                                tags = listOf(SUPERVISOR_TAG),
                                                customizeContext = { context ->
                                                  context.get(forbidSelection)?.let { context } ?: context.put(forbidSelection, true)
                                                })

/**
 * Same as showSwitcherAction, but also puts backward set to true into the context.
 */
val showSwitcherActionBackward = showGotoProviderAction(FleetActionIds.ShowSwitcherBackward.id,
                                                        title = "Switch to Previous File",
                                                        searchProviderIds = listOf(BaseProviderIDs.switcher),
                                                        tags = listOf(SUPERVISOR_TAG),
                                                        customizeContext = { context ->
                                                          (context.get(forbidSelection)?.let { context } ?: context.put(forbidSelection, true))
                                                            .put(backward, true)
                                                        })
