/*
 * Draws a tooltip in an overlay. showTooltip converts the anchor view's position into the
 * coordinates of the window's content view, then shows a full-screen box that catches taps and
 * holds Tooltip. Tooltip lays its box out against that rectangle, draws a triangular arrow at one
 * edge and passes the matching text colour to its content. Style carries the theme, side, offsets
 * and elevation. The anchor is read only once, when the tooltip is shown.
 */
package com.netflix.mediaclient.ui.widget.tooltip

import android.graphics.Rect
import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.layout.layout
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.netflix.android.widgetry.utils.compose.ComposeViewOverlayManager
import com.netflix.hawkins.consumer.tokens.Theme

/** A tooltip box beside an anchor view: its look and where it sits. */
object HawkinsTooltip {
    enum class Position { Top, Bottom }

    data class Style(
        val theme: Theme,
        val position: Position,
        val cornerRadius: Dp,
        val arrowOffset: Dp,
        val horizontalOffset: Dp,
        val verticalOffset: Dp,
        val elevation: Dp,
    )

    /** The tooltip's box, centred on [anchor] (window pixels, as the overlay is laid over the window's content) above or below it. */
    @Composable
    fun Tooltip(anchor: Rect, style: Style, content: @Composable () -> Unit) {
        val shape = RoundedCornerShape(style.cornerRadius)
        /**
         * A light theme gives a white box with black text; any other theme gives dark grey with
         * white text.
         */
        val (background, text) = if (style.theme == Theme.Light) Color.White to Color.Black else Color(0xFF2F2F2F) to Color.White
        /**
         * drawBehind comes before shadow, so the arrow, which lies outside the box, is drawn
         * outside the shadow's layer. When elevation is above zero that layer clips to the shape
         * and would cut the arrow off.
         */
        Box(
            Modifier
                .layout { measurable, constraints ->
                    val box = measurable.measure(constraints.copy(minWidth = 0, minHeight = 0))
                    // Measured with no minimum size, the box wraps its content. This layout fills
                    // the constraints and places the box at an offset from its own top-left.
                    layout(constraints.maxWidth, constraints.maxHeight) {
                        // With an anchor from x 100 to x 300 and a 160 px wide box, x is 200 − 80
                        // = 120, and horizontalOffset is then added.
                        val x = anchor.centerX() - box.width / 2 + style.horizontalOffset.roundToPx()
                        // Top puts the box's bottom verticalOffset above the anchor: an anchor top
                        // of 400, a box height of 80 and a 16 px offset give 304. Bottom puts the
                        // box's top that far below the anchor's bottom.
                        val y = if (style.position == Position.Top) anchor.top - box.height - style.verticalOffset.roundToPx()
                        else anchor.bottom + style.verticalOffset.roundToPx()
                        // Clamping keeps the box inside the layout: an anchor centred at x 40
                        // gives −40, which is placed at 0. maxOf(0, …) stops coerceIn from
                        // throwing when the box is larger than the space, in which case the box
                        // goes to 0.
                        box.place(x.coerceIn(0, maxOf(0, constraints.maxWidth - box.width)), y.coerceIn(0, maxOf(0, constraints.maxHeight - box.height)))
                    }
                }
                .drawBehind {
                    // The arrow points at the anchor, from the box's middle shifted by arrowOffset.
                    val x = size.width / 2 + style.arrowOffset.toPx()
                    // tip is both the half-width of the arrow's base and its height, so at density
                    // 2 the base is 24 px wide and the arrow 12 px tall.
                    val tip = 6.dp.toPx()
                    // For Top the base sits on the box's bottom edge and the point hangs below it.
                    // For Bottom the base sits on the top edge and the point is above it, at a
                    // negative y.
                    val (edge, point) = if (style.position == Position.Top) size.height to size.height + tip else 0f to -tip
                    drawPath(Path().apply { moveTo(x - tip, edge); lineTo(x + tip, edge); lineTo(x, point); close() }, background)
                }
                .shadow(style.elevation, shape)
                .background(background, shape)
        ) {
            // Material 3 text given no colour reads LocalContentColor, so it takes the theme's
            // text colour.
            CompositionLocalProvider(LocalContentColor provides text) { content() }
        }
    }
}

/** Shows a tooltip next to [anchor] over the screen; a tap anywhere dismisses it and calls [onDismiss]. */
fun ComposeViewOverlayManager.showTooltip(
    anchor: View,
    style: HawkinsTooltip.Style,
    onDismiss: () -> Unit,
    content: @Composable () -> Unit,
) {
    // getLocationInWindow fills the array with the view's left and top in window pixels.
    val location = IntArray(2).also { anchor.getLocationInWindow(it) }
    // Without a content view the array stays at 0,0, and the bounds are then window coordinates.
    val root = IntArray(2).also { anchor.rootView.findViewById<View>(android.R.id.content)?.getLocationInWindow(it) }
    val left = location[0] - root[0]
    // Subtracting the content view's origin moves the anchor into that view's coordinates: an
    // anchor at y 300, with content starting at y 80, gets a top of 220.
    val top = location[1] - root[1]
    // The size is taken from the anchor now; a later move or resize of the anchor is not followed.
    val bounds = Rect(left, top, left + anchor.width, top + anchor.height)
    show {
        Box(
            Modifier
                .fillMaxSize()
                .clickable(remember { MutableInteractionSource() }, indication = null) {
                    // The full-screen box takes the tap with no ripple, since indication is null.
                    // The overlay is dismissed before the caller's callback runs.
                    dismiss()
                    onDismiss()
                }
        ) {
            HawkinsTooltip.Tooltip(bounds, style, content)
        }
    }
}
