/*
 * Publishes a new menu snapshot into a state flow, pairing a fixed window list with the focus node
 * the state currently holds.
 */
package fleet.frontend.ui.menu

import androidx.compose.runtime.State
import kotlinx.coroutines.flow.MutableStateFlow
import noria.ui.core.FocusNode
import noria.windowManagement.api.Window

internal class SystemMenuUpdater(private val menuDataFlow: MutableStateFlow<SystemMenuData?>, private val windows: List<Window>, private val currentEventReceiverDelegate: State<FocusNode?>): () -> Unit {
    override fun invoke() {
        // The receiver is read at call time, so each call captures the latest focus node, which
        // may be null.
        menuDataFlow.value = SystemMenuData(
            eventReceiver = currentEventReceiverDelegate.value,
            windows = windows,
        )
    }
}
