// Stand-in for the host's font features.
package fleet.compose.foundation.text

enum class FontFeatureTag { tnum }

data class FontFeatures(val tags: List<FontFeatureTag>)

fun fontFeaturesOf(vararg tags: FontFeatureTag): FontFeatures = FontFeatures(tags.toList())

class FontLocal(val current: Any = Unit)

val LocalFontResources = FontLocal()

val LocalFontRasterizationSettings = FontLocal()
