// Stand-in for the host's text input data.
package noria.model.components

import androidx.compose.ui.text.TextRange

data class TextInputData(val content: CharSequence, val selection: TextRange, val composition: TextRange?)
