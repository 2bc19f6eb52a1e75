// Stand-in for the host's compose alignments: markers.
package androidx.compose.ui

enum class Alignment { Center, CenterVertically, CenterHorizontally, CenterStart, CenterEnd, TopStart }
