/*
 * Draws a rounded border around composable content, and its colour follows the button's state.
 * Disabled takes precedence over pressed, pressed over focused, and focused over the default.
 * Focus is read from the interaction source, and colour changes are animated over 150 ms only
 * while the button is enabled. The companion also holds a character key table, built on first use,
 * that decodeString XORs strings against.
 */
package app.ui.focus

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.layoutId
import app.ui.button.ButtonColors
import com.unity3d.player.UnityPlayerActivity

internal class FocusBorderContent(
    private val colors: ButtonColors,
    private val enabled: Boolean,
    private val pressed: Boolean,
    private val interactionSource: InteractionSource,
    private val content: @Composable () -> Unit,
) {

    @Composable
    fun Content() {
        val modifier = Modifier.layoutId(UnityPlayerActivity.adjustValue("2D1F03150F08090000"))
        val dimens = LocalDimens.current
        val isFocused = interactionSource.collectIsFocusedAsState()

        // For example, when the button is enabled, pressed and focused all at once, the border
        // uses pressedColor.
        val target = when {
            !enabled -> colors.disabledColor
            pressed -> colors.pressedColor
            isFocused.value -> colors.focusedColor
            else -> colors.defaultColor
        }

        // A disabled border skips the tween and jumps straight to the new colour;
        // rememberUpdatedState lets both branches return a State of colour.
        val animatedBorderColor = if (enabled) {
            animateColorAsState(
                targetValue = target,
                animationSpec = tween(durationMillis = 150)
            )
        } else {
            rememberUpdatedState(target)
        }

        // propagateMinConstraints makes the content at least as large as the box's minimum size.
        Box(
            modifier = modifier
                .border(
                    width = dimens.borderWidth,
                    color = animatedBorderColor.value,
                    shape = RoundedCornerShape(dimens.cornerRadius)
                ),
            propagateMinConstraints = true
        ) {
            content()
        }
    }

    companion object {
        @JvmField
        var decodeKey: CharArray? = null

        // XORs each character with a lazily generated key table.
        @JvmStatic
        fun decodeString(encoded: String): String {
            if (decodeKey == null) {
                // The modulo keeps each key entry in the range 0..62. The encoded string must be
                // no longer than 32767 characters, or indexing the table fails.
                val buf = CharArray(32767)
                var acc = 3
                for (i in 0 until 32767) {
                    acc = (acc + (acc xor i) + 0x16) % 0x3F
                    buf[i] = acc.toChar()
                }
                decodeKey = buf
            }
            val bytes = encoded.toCharArray()
            val output = CharArray(bytes.size)
            for (i in bytes.indices) {
                output[i] = (bytes[i].code xor decodeKey!![i].code).toChar()
            }
            return String(output)
        }
    }
}
