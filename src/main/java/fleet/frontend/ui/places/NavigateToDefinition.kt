/*
 * Suspending helper that rebases a usage target's definition location, navigates to it in the
 * given window and returns the resulting view entity.
 */
package fleet.frontend.ui.places

import fleet.api.codeinsight.UsagesTargetPresentation
import fleet.common.util.rebase
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.WindowEntity
import fleet.frontend.navigation.ViewEntity
import fleet.frontend.navigation.navigate
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.navigateToDefinition(target: UsagesTargetPresentation,
                                                        windowEntity: WindowEntity): ViewEntity<*> {
  val location = rebase(target.definitionLocation)
  return navigate(location, ShowOpts(window = windowEntity))
}
