/*
 * Wraps a single string id in a serializable value type with structural equality.
 */
package fleet.frontend.ui.components

import kotlinx.serialization.Serializable

@Serializable
internal data class PreviewSplitModeStateId(val id: String)
