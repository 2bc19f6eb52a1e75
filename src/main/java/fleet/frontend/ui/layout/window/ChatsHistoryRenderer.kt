/*
 * Renders the chats history layout entity through the shared entity renderer at the custom in-view
 * location.
 */
package fleet.frontend.ui.layout.window

import fleet.frontend.layout.LayoutEntity
import fleet.frontend.navigation.RenderLocation
import fleet.frontend.renderEntity
import noria.NoriaContext
import noria.impl.RTenterScope
import noria.impl.RTexitScope

internal class ChatsHistoryRenderer(val chatsHistory: LayoutEntity) : (NoriaContext) -> Unit {
  override fun invoke(context: NoriaContext) {
    RTenterScope(context, 1263)
    renderEntity(context, chatsHistory, RenderLocation.CustomInView)
    // Pairs with the enter call so the scope closes after rendering.
    RTexitScope(context)
  }
}
