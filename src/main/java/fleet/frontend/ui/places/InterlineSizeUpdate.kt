/*
 * Applies a resize to an interline, undoing the size proposal's conversion to get a line-based
 * height. It writes that height to the single PlaceCollectionInterlineHeightEntity. When the
 * editor layout and the interline's interval are both found, it also removes the interline, stores
 * the new height on its entity and adds it back.
 */
package fleet.frontend.ui.places

import andel.intervals.Interval
import andel.lines.LineBasedHeight
import androidx.compose.ui.unit.Dp
import com.jetbrains.rhizomedb.ChangeScope
import fleet.compose.theme.layout.ProposedSize
import fleet.frontend.editor.layout
import fleet.frontend.editor.components.EditorInterlineEntity
import fleet.frontend.editor.components.EntityBasedInterline
import fleet.frontend.places.PlaceCollectionInterlineEntity
import fleet.frontend.places.PlaceCollectionInterlineHeightEntity

internal class InterlineSizeUpdate(
    private val lineHeight: Dp,
    private val interlineEntity: PlaceCollectionInterlineEntity,
    private val interline: EntityBasedInterline
): (ChangeScope, ProposedSize) -> Unit {
  override fun invoke(scope: ChangeScope, newValue: ProposedSize) {
    // Padding around the interline is not part of the resizable area
    val heightOutsideResizer = PADDING_ABOVE_INTERLINE + PADDING_BELOW_INTERLINE
    // The padding is added back before dividing, so 32dp with 8dp padding and 20dp lines gives a
    // ratio of 2. The height must be non-null, or the !! throws.
    val newHeight = LineBasedHeight.fromRatio(
        (newValue.height!! + heightOutsideResizer) /
        lineHeight
    )
    // The shared height is written even when the layout lookups below fail.
    scope.set(
        PlaceCollectionInterlineHeightEntity.single(),
        PlaceCollectionInterlineHeightEntity.lineBasedHeightAttr,
        newHeight.value
    )
    // If there is no layout, or no interval for this id, only the shared height changes.
    val editorLayout = interlineEntity.editor.layout ?: return
    val interval = editorLayout.editorMarkup.interlines.findById(interlineEntity.interlineId)
       ?: return
    // Re-add the interline so the layout picks up the new height
    editorLayout.removeInterline(scope,interlineEntity.interlineId,  false)
    // The height is set after removal and before the re-add, so the re-added interline carries it.
    scope.set(interlineEntity, EditorInterlineEntity.lineBasedHeightAttr,
        newHeight
    )
    // The interline is re-added with the same id, range and interline object that it had before
    // removal.
    editorLayout.addInterlines(scope, listOf(Interval(
        interlineEntity.interlineId, interval.from,
        interval.to, false, false, interline
    )))
  }

}
