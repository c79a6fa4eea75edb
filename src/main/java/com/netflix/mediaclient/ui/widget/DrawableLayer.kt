/*
 * Draws one optional Drawable as a NetflixImageView layer over a host View, passing the view's
 * drawable state, hotspot, tint and layout direction on to it. Assigning a drawable detaches the
 * previous one, makes the view its callback and requests a layout. Placement is cached: swapping
 * the drawable or a call to onMeasured marks the bounds dirty, and the next draw recomputes them
 * from gravity and the container rectangle.
 */
package com.netflix.mediaclient.ui.widget

import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import app.logging.TaggedLogger

class DrawableLayer(private val view: View,
                    private val insidePadding: Boolean = true) : NetflixImageView.Layer {
    private val containerBounds = Rect()
    private val resolvedBounds = Rect()
    /**
     * Starts true so the first draw computes the bounds.
     */
    private var boundsDirty = true

    init {
        view.layoutDirection
    }

    var drawable : Drawable? = null
        set (value) {
            // Assigning the current drawable again does nothing.
            if (field != value) {
                val old = field
                if (old != null) {
                    // Detaching the old drawable stops it from invalidating or scheduling
                    // animations through the view.
                    old.callback = null
                    view.unscheduleDrawable(old)
                }

                field = value
                value?.apply {
                    // A new drawable takes on the tint and mode already set on the layer.
                    setTintList(tintList)
                    setTintMode(tintMode)
                    callback = view
                    if (NetflixImageView.SUPPORT_DRAWABLE_LAYOUT_DIRECTION) {
                        setLayoutDirection(view.layoutDirection)
                    }
                }

                // Pushes the view's current drawable state into the new drawable.
                drawableStateChanged()

                boundsDirty = true
                view.requestLayout()
            }
        }
    override var layoutDirection: Int
        get() {
            if (NetflixImageView.SUPPORT_DRAWABLE_LAYOUT_DIRECTION) {
                // With no drawable the view's own direction is reported.
                return drawable?.layoutDirection ?: view.layoutDirection
            }
            return view.layoutDirection
        }
        set(value) {
            if (NetflixImageView.SUPPORT_DRAWABLE_LAYOUT_DIRECTION) {
                drawable?.setLayoutDirection(value)
            }
        }

    var gravity = Gravity.FILL
        set(value) {
            if (gravity != value) {
                // Missing axes are filled in, so BOTTOM is stored as BOTTOM or START and
                // CENTER_HORIZONTAL as CENTER_HORIZONTAL or TOP.
                val horizontal = if ((value and Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) == 0) {
                    value or Gravity.START
                } else value
                field = if ((horizontal and Gravity.VERTICAL_GRAVITY_MASK) == 0) {
                    horizontal or Gravity.TOP
                } else horizontal

                // Without a drawable there is nothing to lay out, so no layout is requested.
                if (drawable != null) {
                    view.requestLayout()
                }
            }
        }
    var tintList : ColorStateList? = null
        set(value) {
            if (field != value) {
                field = value
                drawable?.setTintList(tintList)
            }
        }
    var tintMode : PorterDuff.Mode = PorterDuff.Mode.SRC_IN
        set(value) {
            if (field != value) {
                field = value
                drawable?.setTintMode(tintMode)
            }
        }

    override fun jumpDrawablesToCurrentState() {
        drawable?.jumpToCurrentState()
    }

    override fun verifyDrawable(who: Drawable): Boolean {
        // Identity comparison: only this exact instance counts as owned by the layer.
        return who === drawable
    }

    override fun draw(canvas: Canvas) {
        val drawable = drawable ?: return

        if (boundsDirty) {
            boundsDirty = false
            // When insidePadding is true the container is the whole view. Otherwise it is inset by
            // padding, so a 200x100 view with padding 10 on each side gives (10, 10, 190, 90).
            if (insidePadding) {
                containerBounds.set(0, 0, view.width, view.height)
            } else {
                containerBounds.set(
                        view.paddingLeft,
                        view.paddingTop,
                        view.width - view.paddingRight,
                        view.height - view.paddingBottom)
            }
            // Fits the drawable's intrinsic size into the container. FILL stretches it to the
            // container, and CENTER puts a 50x50 drawable in a 200x100 container at (75, 25, 125,
            // 75).
            Gravity.apply(
                    gravity,
                    drawable.intrinsicWidth,
                    drawable.intrinsicHeight,
                    containerBounds,
                    resolvedBounds,
                    view.layoutDirection
            )
            drawable.bounds = resolvedBounds
        }

        drawable.draw(canvas)
    }

    override fun drawableHotspotChanged(x: Float, y: Float) {
        drawable?.setHotspot(x, y)
    }

    override fun drawableStateChanged() {
        val drawable = drawable ?: return
        // Only stateful drawables receive the view's state.
        if (drawable.isStateful) {
            drawable.state = view.drawableState
        }
    }

    override fun onMeasured(measuredWidth: Int, measuredHeight: Int) {
        // A new measured size invalidates the cached bounds.
        boundsDirty = true
    }

    companion object : TaggedLogger(AspectRatioMeasure.decodeString(""))
}
