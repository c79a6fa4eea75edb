/*
 * Where nothing provides LocalDimens, Dimens() applies, with a 2 dp border and 4 dp corners;
 * because the local is static, changing it recomposes everything below.
 */
package app.ui.focus

import androidx.compose.runtime.Immutable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** The sizes of the focus border. */
@Immutable
data class Dimens(val borderWidth: Dp = 2.dp, val cornerRadius: Dp = 4.dp)

val LocalDimens = staticCompositionLocalOf { Dimens() }
