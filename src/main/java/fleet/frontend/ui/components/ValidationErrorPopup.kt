/*
 * Gives a modifier a non-focusable popup that shows a validation error's message, using the
 * theme's tooltip error text colour, background and border. When the error is null, the receiver
 * is returned unchanged and no popup is attached.
 */
package fleet.frontend.ui.components

import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.popupModifier
import fleet.compose.theme.theme
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.NoriaParagraphStyle
import fleet.frontend.util.ValidationError

import noria.model.PopupFocusPolicy
import noria.ui.components.PopupConstraints
import noria.ui.components.popup

/**
 * The modifier parameter styles the popup's text, not the receiver, and constraints default to
 * PopupConstraints.Host.
 */
fun Modifier.validationErrorPopup(
  error: ValidationError?,
  modifier: Modifier = Modifier,
  constraints: PopupConstraints = PopupConstraints.Host,
): Modifier =
  if (error != null) {
    popup(
      constraints = constraints,
      popupFocusPolicy = PopupFocusPolicy.NonFocusable,
    ) {
      val color = theme[ThemeKeys.tooltipErrorText]
      // The caller's modifier comes first, so the themed background, border and padding are
      // chained after it.
      UiText(
        text = error.message,
        color = color,
        style = NoriaParagraphStyle.multiline,
        modifier =
          modifier
            .then(
              popupModifier(
                ThemeKeys.tooltipErrorBackground,
                border = ThemeKeys.tooltipErrorBorder,
              )
            )
            .padding(horizontal = 8.dp, vertical = 4.dp),
      )
    }
  }
  else this
