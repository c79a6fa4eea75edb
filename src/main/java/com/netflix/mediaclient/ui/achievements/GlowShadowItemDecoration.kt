/*
 * Draws a glow under each activated card of a RecyclerView by painting only the shadow layer of a
 * rounded rectangle at the card's bounds. The paint, radius and rectangle are made once and reused
 * on every draw.
 */
package com.netflix.mediaclient.ui.achievements

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import androidx.recyclerview.widget.RecyclerView

/** Draws a glow behind the highlighted (activated) cards of a list: the achievements just unlocked. */
class GlowShadowItemDecoration(context: Context) : RecyclerView.ItemDecoration() {
    /**
     * Eight density-independent pixels converted to pixels, used as both the blur radius and the
     * corner radius; at density 2.0 that is 16px.
     */
    private val radius = 8 * context.resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        // The fill is transparent, so only the shadow layer shows.
        color = Color.TRANSPARENT
        setShadowLayer(radius, 0f, 0f, Color.argb(160, 255, 215, 90))
    }
    private val rect = RectF()

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (child.isActivated) {
                rect.set(child.left.toFloat(), child.top.toFloat(), child.right.toFloat(), child.bottom.toFloat())
                // Follows the card's translation, so the glow moves with a card that is being
                // translated, as in an item animation.
                rect.offset(child.translationX, child.translationY)
                canvas.drawRoundRect(rect, radius, radius, paint)
            }
        }
    }
}
