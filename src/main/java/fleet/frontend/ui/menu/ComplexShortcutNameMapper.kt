/*
 * Maps an input to its presentable name as text.
 */
package fleet.frontend.ui.menu

import noria.ui.events.Input

internal object ComplexShortcutNameMapper : (Input) -> CharSequence {
    override fun invoke(input: Input): CharSequence = input.presentableName
}
