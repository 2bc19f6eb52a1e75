// Stand-in for the host's interaction sources: a marker.
package androidx.compose.foundation.interaction

class MutableInteractionSource
