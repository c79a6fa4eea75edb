package theme

import androidx.compose.ui.graphics.Color

/** The colour of a design token, given as its ARGB value. */
fun tokenColor(argb: Long): Color = Color(argb)
