/*
 * Function object that returns the result of createTextInputData every time it is invoked.
 */
package fleet.frontend.ui.themeSelection

import noria.model.components.TextInputData
import noria.ui.components.createTextInputData

internal object DefaultThemeInputModel : () -> TextInputData {
    override fun invoke(): TextInputData {
        return createTextInputData()
    }
}
