/*
 * A button whose look (background, text color, icon tint and size, corner rounding, icon
 * centering) comes from a NetflixButtonAttributes object rather than from the view's style. The
 * constructor reads those attributes from XML, and updateAttributes and applyFrom build new ones;
 * all three go through setAttributes, which replaces the background, text color and autosize
 * presets, re-applies the drawables and installs a rounded outline. Drawables passed to
 * setCompoundDrawables or setCompoundDrawablesRelative are tinted and resized with the current
 * icon color and size. When iconCentered is set, onLayout moves the left and right icons next to
 * the text, and setText triggers a new layout so the icons follow text changes.
 */
package com.netflix.mediaclient.ui.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Outline
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.TextView
import androidx.annotation.StyleRes
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import com.netflix.mediaclient.util.TouchAreaUtils
import com.netflix.nfgsdk.R
import app.logging.TaggedLogger
import kotlin.math.roundToInt

/**
 * An AppCompatButton that enforces specific button attributes. It doesn't depend on `style`,
 * `backgroundColor`, etc.
 */
open class NetflixTextButton @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = R.attr.netflixTextViewStyle
) : AppCompatButton(context, attributeSet, defStyleAttr) {

    /**
     * Captured after the superclass constructor has applied the XML text; setLabelVisibility
     * restores this value, and later setText calls do not update it.
     */
    private val originalText: CharSequence = text
    /**
     * Kotlin runs this initializer only after the superclass constructor, so setters called from
     * that constructor see null here despite the non-null type.
     */
    private var buttonAttributes = NetflixButtonAttributes()
    /**
     * Scratch rectangles reused on every layout pass; textBounds is also overwritten by
     * doesLabelFit.
     */
    private val textBounds = Rect()
    private val iconBounds = Rect()

    init {
        // Runs after the field initializers, so the attributes from XML replace the defaults
        // before the first layout.
        setAttributes(NetflixButtonAttributes.fromAttributeSet(context, attributeSet))
    }

    /**
     * Start and end slots take a drawable that is already relative; otherwise they take the
     * matching absolute one for the layout direction, e.g. in RTL the start slot gets the right
     * drawable. Re-setting them goes through the override below, so they are tinted and resized
     * again.
     */
    private fun mirrorCompoundDrawables() {
        // Map the left/right drawables to start/end for the current layout direction
        val relativeL = if (compoundDrawablesRelative[0] != null)
            compoundDrawablesRelative[0]
        else if (layoutDirection == LAYOUT_DIRECTION_RTL)
            compoundDrawables[2]
        else
            compoundDrawables[0]
        val relativeR = if (compoundDrawablesRelative[2] != null)
            compoundDrawablesRelative[2]
        else if (layoutDirection == LAYOUT_DIRECTION_RTL)
            compoundDrawables[0]
        else
            compoundDrawables[2]

        setCompoundDrawablesRelative(
            relativeL,
            compoundDrawablesRelative[1],
            relativeR,
            compoundDrawablesRelative[3]
        )
    }

    override fun onFinishInflate() {
        // Normalizes drawables set from XML into start/end slots before the superclass finishes
        // inflation.
        mirrorCompoundDrawables()
        super.onFinishInflate()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // Runs after the superclass lays out, so the drawable bounds it computed exist and can be
        // shifted here.
        super.onLayout(changed, left, top, right, bottom)
        if (buttonAttributes.iconCentered) {
            val text = text
            if (TextUtils.isEmpty(text)) {
                textBounds.setEmpty()
            } else {
                paint.getTextBounds(text.toString(), 0, text.length, textBounds)
            }
            // Width inside the padding, in pixels, compared against text width plus icon width.
            val availableSpace =
                width.minus(paddingLeft).minus(paddingRight)

            val iconL = compoundDrawables[0]
            if (iconL != null) {
                iconL.copyBounds(iconBounds)
                // Icons are only moved when text and icon fit; otherwise the default placement is
                // kept.
                if (availableSpace > textBounds.width() + iconBounds.width()) {
                    // Example: availableSpace 300, text 100, icon 24, rightPaddingOffset 0,
                    // compoundDrawablePadding 8 gives (300 - 124) / 2 - 8 = 80. Integer division
                    // drops any remainder, and offsetTo also sets the top to 0.
                    val offset = ((availableSpace + rightPaddingOffset) -
                            (textBounds.width() + iconBounds.width())) / 2 -
                            compoundDrawablePadding
                    iconBounds.offsetTo(offset, 0)
                    iconL.bounds = iconBounds
                }
            }
            val iconR = compoundDrawables[2]
            if (iconR != null) {
                iconR.copyBounds(iconBounds)
                if (availableSpace > textBounds.width() + iconBounds.width()) {
                    // The same numbers give (0 - 300 + 124) / 2 + 8 = -80, a negative offset that
                    // moves the right icon toward the text, mirroring the left icon.
                    val offset = ((leftPaddingOffset - availableSpace) +
                            (textBounds.width() + iconBounds.width())) / 2 +
                            compoundDrawablePadding

                    iconBounds.offsetTo(offset, 0)
                    iconR.bounds = iconBounds
                }
            }
        }
    }

    internal fun setAttributes(netflixButtonAttributes: NetflixButtonAttributes) {
        // Assigned first because mirrorCompoundDrawables below reads it for the icon tint and
        // size.
        buttonAttributes = netflixButtonAttributes
        background = NetflixButtonDrawable(buttonAttributes)
        setTextColor(buttonAttributes.textColor)
        // Only when uniform autosize is already on: the presets are replaced by the minimum
        // autosize size and the current size rounded, e.g. 12 px and 15.6 px give [12, 16].
        if (TextViewCompat.getAutoSizeTextType(this) == TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM) {
            TextViewCompat.setAutoSizeTextTypeUniformWithPresetSizes(
                this,
                intArrayOf(TextViewCompat.getAutoSizeMinTextSize(this), textSize.roundToInt()),
                TypedValue.COMPLEX_UNIT_PX
            )
        }
        mirrorCompoundDrawables()

        // The outline rectangle keeps left and top at 0 and takes the measured size and the
        // current corner radius each time the outline is computed; clipping to the outline is
        // switched on there.
        outlineProvider = object : ViewOutlineProvider() {
            val rect = Rect()
            override fun getOutline(view: View?, outline: Outline?) {
                rect.right = measuredWidth
                rect.bottom = measuredHeight
                outline?.setRoundRect(rect, cornerRadius.toFloat())
                clipToOutline = true
            }
        }
    }

    /**
     * Read from the current attributes on each call, so the outline uses whatever setAttributes
     * last stored.
     */
    val cornerRadius: Int
        get() {
            return buttonAttributes.cornerRadius
        }

    internal fun getAttributes(): NetflixButtonAttributes {
        return buttonAttributes
    }

    fun attributes(): NetflixButtonAttributes {
        return buttonAttributes
    }

    override fun setCompoundDrawables(
        leftDrawable: Drawable?,
        topDrawable: Drawable?,
        rightDrawable: Drawable?,
        bottomDrawable: Drawable?
    ) {
        // Drawables pass through unchanged while buttonAttributes is null during superclass
        // construction.
        var leftResized: Drawable? = leftDrawable
        var topResized: Drawable? = topDrawable
        var rightResized: Drawable? = rightDrawable
        var bottomResized: Drawable? = bottomDrawable
        // Still null while the superclass constructor runs
        if (buttonAttributes != null) {
            leftResized = TouchAreaUtils.tintAndResize(
                leftDrawable,
                buttonAttributes.iconColor,
                buttonAttributes.iconSize
            )
            topResized = TouchAreaUtils.tintAndResize(
                topDrawable,
                buttonAttributes.iconColor,
                buttonAttributes.iconSize
            )
            rightResized = TouchAreaUtils.tintAndResize(
                rightDrawable,
                buttonAttributes.iconColor,
                buttonAttributes.iconSize
            )
            bottomResized = TouchAreaUtils.tintAndResize(
                bottomDrawable,
                buttonAttributes.iconColor,
                buttonAttributes.iconSize
            )
        }
        // All four slots are tinted and resized with the same icon color and size.
        super.setCompoundDrawables(leftResized, topResized, rightResized, bottomResized)
    }

    override fun setCompoundDrawablesRelative(
        startDrawable: Drawable?,
        topDrawable: Drawable?,
        endDrawable: Drawable?,
        bottomDrawable: Drawable?
    ) {
        // Same as setCompoundDrawables, but for start/end slots; mirrorCompoundDrawables relies on
        // this path.
        var startResized = startDrawable
        var topResized = topDrawable
        var endResized = endDrawable
        var bottomResized = bottomDrawable
        // Still null while the superclass constructor runs
        if (buttonAttributes != null) {
            startResized = TouchAreaUtils.tintAndResize(
                startDrawable,
                buttonAttributes.iconColor,
                buttonAttributes.iconSize
            )
            topResized = TouchAreaUtils.tintAndResize(
                topDrawable,
                buttonAttributes.iconColor,
                buttonAttributes.iconSize
            )
            endResized = TouchAreaUtils.tintAndResize(
                endDrawable,
                buttonAttributes.iconColor,
                buttonAttributes.iconSize
            )
            bottomResized = TouchAreaUtils.tintAndResize(
                bottomDrawable,
                buttonAttributes.iconColor,
                buttonAttributes.iconSize
            )
        }
        super.setCompoundDrawablesRelative(
            startResized,
            topResized,
            endResized,
            bottomResized
        )
    }

    override fun setCompoundDrawablesRelativeWithIntrinsicBounds(
        start: Int,
        top: Int,
        end: Int,
        bottom: Int
    ) {
        // A resource id of 0 means no drawable; other ids are loaded and passed to the Drawable
        // overload, which gives them intrinsic bounds before the relative setter above tints and
        // resizes them.
        setCompoundDrawablesRelativeWithIntrinsicBounds(
            if (start != 0) ContextCompat.getDrawable(context, start) else null,
            if (top != 0) ContextCompat.getDrawable(context, top) else null,
            if (end != 0) ContextCompat.getDrawable(context, end) else null,
            if (bottom != 0) ContextCompat.getDrawable(context, bottom) else null
        )
    }

    override fun setCompoundDrawablesWithIntrinsicBounds(
        left: Int,
        top: Int,
        right: Int,
        bottom: Int
    ) {
        // Same id handling as the relative variant, routed to the absolute Drawable overload.
        setCompoundDrawablesWithIntrinsicBounds(
            if (left != 0) ContextCompat.getDrawable(context, left) else null,
            if (top != 0) ContextCompat.getDrawable(context, top) else null,
            if (right != 0) ContextCompat.getDrawable(context, right) else null,
            if (bottom != 0) ContextCompat.getDrawable(context, bottom) else null
        )
    }

    /**
     * Updates the button attributes
     */
    fun updateAttributes(
        strokeColor: ColorStateList = buttonAttributes.strokeColor,
        buttonColor: ColorStateList = buttonAttributes.buttonColor,
        textColor: ColorStateList = buttonAttributes.textColor,
        iconColor: ColorStateList = buttonAttributes.iconColor,
        iconCentered: Boolean = buttonAttributes.iconCentered,
        rippleColor: Int = buttonAttributes.rippleColor,
        cornerRadius: Int = buttonAttributes.cornerRadius,
        strokeWidth: Int = buttonAttributes.strokeWidth,
        iconSize: Int = buttonAttributes.iconSize,
        borderlessRipple: Boolean = buttonAttributes.borderlessRipple
    ) {
        // Each parameter defaults to the current value, so callers name only what changes; a new
        // attributes object then goes through the full setAttributes pass.
        setAttributes(
            NetflixButtonAttributes(
                strokeColor = strokeColor,
                buttonColor = buttonColor,
                textColor = textColor,
                iconColor = iconColor,
                rippleColor = rippleColor,
                cornerRadius = cornerRadius,
                strokeWidth = strokeWidth,
                iconSize = iconSize,
                iconCentered = iconCentered,
                borderlessRipple = borderlessRipple
            )
        )
    }

    /**
     * Updates the button attributes from a style
     */
    fun applyFrom(@StyleRes styleResId: Int) {
        // The style is applied as a theme over the view's context, and its attributes are read
        // through that wrapper.
        setAttributes(
            NetflixButtonAttributes.fromStyle(
                ContextThemeWrapper(
                    context,
                    styleResId
                ),
                styleResId
            )
        )
    }

    fun setLabelVisibility(labelVisibility: Boolean) {
        // Hiding sets empty text; showing restores the text from construction, not any text set
        // later.
        text = if (labelVisibility) originalText else ""
    }

    /**
     * Measures the current text with the view's paint, overwriting textBounds shared with
     * onLayout. Empty text has width 0, so it fits any non-negative width.
     */
    fun doesLabelFit(availableWidth: Int): Boolean {
        val text = text
        if (TextUtils.isEmpty(text)) {
            textBounds.setEmpty()
        } else {
            paint.getTextBounds(text.toString(), 0, text.length, textBounds)
        }
        if (textBounds.width() <= availableWidth) {
            return true
        }
        return false
    }

    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        val currentText = this.text
        super.setText(text, type)
        // Only a changed text requests a layout, and not while a layout is running, so onLayout
        // can re-center the icons for the new text width.
        if (currentText != text && !isInLayout) {
            requestLayout()
        }
    }

    companion object : TaggedLogger(AspectRatioMeasure.decodeString(""))
}
