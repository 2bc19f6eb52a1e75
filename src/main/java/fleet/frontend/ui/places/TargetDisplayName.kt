/*
 * Maps a usages target to its display name; HeaderConfig passes it to joinToString.
 */
package fleet.frontend.ui.places

import fleet.api.codeinsight.UsagesTargetPresentation

internal object TargetDisplayName : (UsagesTargetPresentation) -> CharSequence {
  override fun invoke(target: UsagesTargetPresentation): CharSequence {
    return target.displayName
  }
}
