/*
 * A click handler that performs the trigger. It collects the context from the anchor at each
 * click, not when the button is built, so the context matches the button's position at that
 * moment.
 */
package fleet.frontend.ui.components

import noria.model.Trigger
import noria.model.performAction
import noria.ui.core.ActionContextCollector

/**
 * Performs the trigger in the context that the anchor collector collects at click time.
 */
internal class ActionButtonInlineClick(private val anchorActionContextCollector: ActionContextCollector,
                                       private val trigger: Trigger) : () -> Unit {
  override fun invoke() {
    performAction(anchorActionContextCollector.collectActionContext(), trigger)
  }
}
