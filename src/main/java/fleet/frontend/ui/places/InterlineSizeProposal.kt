/*
 * Proposes the resizable height of an interline: its line-based height as a ratio, times the line
 * height, minus the surrounding padding.
 */
package fleet.frontend.ui.places

import androidx.compose.ui.unit.Dp
import fleet.compose.theme.layout.ProposedSize
import fleet.frontend.places.PlaceCollectionInterlineEntity
import noria.ClosureContext

internal class InterlineSizeProposal(
    private val interlineEntity: PlaceCollectionInterlineEntity,
    private val lineHeight: Dp
): (ClosureContext) -> ProposedSize {
  override fun invoke(context: ClosureContext): ProposedSize {
    // Padding around the interline is not part of the resizable area
    val heightOutsideResizer = PADDING_ABOVE_INTERLINE + PADDING_BELOW_INTERLINE
    // For example, a ratio of 2, 20dp lines and paddings that sum to 8dp give 32dp.
    return ProposedSize(
        height = interlineEntity.lineBasedHeight.toRatio() * lineHeight -
        heightOutsideResizer
    )
  }

}
