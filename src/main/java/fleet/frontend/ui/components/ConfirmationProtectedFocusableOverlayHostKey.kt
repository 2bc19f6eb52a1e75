/*
 * A stateless singleton OverlayHostKey with no members, so its identity is all it provides.
 */
package fleet.frontend.ui.components

import noria.ui.layout.OverlayHostKey

internal object ConfirmationProtectedFocusableOverlayHostKey: OverlayHostKey
