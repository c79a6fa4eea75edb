/*
 * Measures through AspectRatioMeasure and forwards every drawable-related view callback to a list
 * of Layer objects. Layers can only be added, never removed. After each measure pass they are told
 * the measured size. They are drawn after the image in the order added, and kept in step with the
 * view's drawable state, hotspot and layout direction.
 */
package com.netflix.mediaclient.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.netflix.nfgsdk.R

/**
 * An image view that keeps an aspect ratio (AspectRatioMeasure) and draws extra drawable layers
 * (DrawableLayer) over its image.
 */
open class NetflixImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AppCompatImageView(context, attrs, defStyleAttr) {

    /** A drawable drawn over the image, kept in step with the view's state and size. */
    interface Layer {
        var layoutDirection: Int

        fun jumpDrawablesToCurrentState()

        fun verifyDrawable(who: Drawable): Boolean

        fun draw(canvas: Canvas)

        fun drawableHotspotChanged(x: Float, y: Float)

        fun drawableStateChanged()

        fun onMeasured(measuredWidth: Int, measuredHeight: Int)
    }

    private val layers = mutableListOf<Layer>()
    /**
     * One Spec is reused across measure passes rather than allocated in onMeasure.
     */
    private val measureSpec = AspectRatioMeasure.Spec()

    /** Width over height; null or 0 leaves the size to the layout. */
    var aspectRatio: Float? = null
        set(value) {
            // Setting the same value again skips the relayout.
            if (field != value) {
                field = value
                requestLayout()
            }
        }

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.NetflixImageView, defStyleAttr, 0)
        // Zero, the default when the attribute is absent, and negative values both become null, so
        // only a positive ratio takes part in measuring.
        aspectRatio = typedArray.getFloat(R.styleable.NetflixImageView_aspectRatio, 0f).takeIf { it > 0f }
        typedArray.recycle()
    }

    fun addLayer(layer: Layer) {
        layers.add(layer)
        // Only a redraw is asked for. A layer added after layout learns the view's size at the
        // next measure pass, not now.
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureSpec.width = widthMeasureSpec
        measureSpec.height = heightMeasureSpec
        // The padding goes in as sums: 8 px left plus 8 px right gives a horizontal padding of 16.
        AspectRatioMeasure.updateMeasureSpec(measureSpec, aspectRatio, layoutParams, paddingLeft + paddingRight, paddingTop + paddingBottom)
        // ImageView's own measuring receives the specs as AspectRatioMeasure left them, not the
        // ones this method was given.
        super.onMeasure(measureSpec.width, measureSpec.height)
        // Layers get the final measured size, after super has set it.
        layers.forEach { it.onMeasured(measuredWidth, measuredHeight) }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Layers paint after the image, so a layer added later covers the earlier ones.
        layers.forEach { it.draw(canvas) }
    }

    /**
     * Claiming a layer's drawable here lets that drawable's invalidations redraw this view.
     */
    override fun verifyDrawable(dr: Drawable): Boolean = super.verifyDrawable(dr) || layers.any { it.verifyDrawable(dr) }

    override fun drawableStateChanged() {
        super.drawableStateChanged()
        // The safe call here and in the methods below covers the case where the superclass
        // constructor calls them before Kotlin has initialised layers.
        layers?.forEach { it.drawableStateChanged() }
    }

    override fun jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState()
        layers?.forEach { it.jumpDrawablesToCurrentState() }
    }

    override fun drawableHotspotChanged(x: Float, y: Float) {
        super.drawableHotspotChanged(x, y)
        layers?.forEach { it.drawableHotspotChanged(x, y) }
    }

    override fun onRtlPropertiesChanged(layoutDirection: Int) {
        super.onRtlPropertiesChanged(layoutDirection)
        // Each layer's layoutDirection follows the view's resolved direction.
        layers?.forEach { it.layoutDirection = layoutDirection }
    }

    companion object {
        const val SUPPORT_DRAWABLE_LAYOUT_DIRECTION = true
    }
}
