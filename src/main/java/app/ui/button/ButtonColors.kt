package app.ui.button

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color

/** The colours of a control's border in each of its states. */
@Immutable
data class ButtonColors(
    val defaultColor: Color,
    val focusedColor: Color,
    val pressedColor: Color,
    val disabledColor: Color,
)
