/*
 * Gives the screens their dark theme through a composition local and maps design colour tokens to
 * Compose colours.
 */
package i2

import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import com.netflix.hawkins.consumer.tokens.Theme
import com.netflix.hawkins.consumer.tokens.Token

/** The design theme of the screens (dark). */
val LocalTheme = staticCompositionLocalOf { Theme.Dark }

/** A token's colour in this theme; each token holds one value for both themes. */
fun Theme.resolveColor(color: Token.Color): Color = color.toComposeColor

/**
 * Converts by handing the token's value straight to Compose's Color.
 */
val Token.Color.toComposeColor: Color
    get() = Color(value)
