/*
 * Reads a NetflixTextButton's look from XML, either from a view's attribute set or from a style
 * resource, into an immutable value with a default for every field. Both factories go through
 * read, which resolves the NetflixTextButton styleable. Any absent attribute falls back to the
 * value from the no-argument constructor. NetflixButtonDrawable is then built from the result.
 */
package com.netflix.mediaclient.ui.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import androidx.annotation.StyleRes
import com.netflix.nfgsdk.R

/** How a NetflixTextButton looks: colours for each state, corners, stroke and icon. */
data class NetflixButtonAttributes(
    val strokeColor: ColorStateList = ColorStateList.valueOf(Color.TRANSPARENT),
    val buttonColor: ColorStateList = ColorStateList.valueOf(Color.TRANSPARENT),
    val textColor: ColorStateList = ColorStateList.valueOf(Color.BLACK),
    val iconColor: ColorStateList = ColorStateList.valueOf(Color.BLACK),
    val rippleColor: Int = Color.TRANSPARENT,
    val cornerRadius: Int = 0,
    val strokeWidth: Int = 0,
    val iconSize: Int = 0,
    val iconCentered: Boolean = false,
    val borderlessRipple: Boolean = false,
) {
    companion object {
        /**
         * No default style is passed, so only the set's own attributes and the theme apply.
         */
        fun fromAttributeSet(context: Context, attributeSet: AttributeSet?): NetflixButtonAttributes =
            read(context, attributeSet, 0)

        /**
         * No attribute set is passed, so the values come only from the style resource and the
         * theme.
         */
        fun fromStyle(context: Context, @StyleRes styleResId: Int): NetflixButtonAttributes =
            read(context, null, styleResId)

        private fun read(context: Context, attributeSet: AttributeSet?, @StyleRes styleResId: Int): NetflixButtonAttributes {
            val defaults = NetflixButtonAttributes()
            // Each getter falls back to the matching field of defaults. The colour lists come back
            // null when absent and take the default through the elvis operator; the other getters
            // take the default as their second argument.
            val typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.NetflixTextButton, 0, styleResId)
            try {
                // Dimensions come out as whole pixels. A corner radius of 8dp at density 2 gives
                // 16, and an unset one stays 0, which the drawable draws as square corners.
                return NetflixButtonAttributes(
                    strokeColor = typedArray.getColorStateList(R.styleable.NetflixTextButton_buttonStrokeColor) ?: defaults.strokeColor,
                    buttonColor = typedArray.getColorStateList(R.styleable.NetflixTextButton_buttonColor) ?: defaults.buttonColor,
                    textColor = typedArray.getColorStateList(R.styleable.NetflixTextButton_buttonTextColor) ?: defaults.textColor,
                    iconColor = typedArray.getColorStateList(R.styleable.NetflixTextButton_buttonIconColor) ?: defaults.iconColor,
                    rippleColor = typedArray.getColor(R.styleable.NetflixTextButton_buttonRippleColor, defaults.rippleColor),
                    cornerRadius = typedArray.getDimensionPixelSize(R.styleable.NetflixTextButton_buttonCornerRadius, defaults.cornerRadius),
                    strokeWidth = typedArray.getDimensionPixelSize(R.styleable.NetflixTextButton_buttonStrokeWidth, defaults.strokeWidth),
                    iconSize = typedArray.getDimensionPixelSize(R.styleable.NetflixTextButton_buttonIconSize, defaults.iconSize),
                    iconCentered = typedArray.getBoolean(R.styleable.NetflixTextButton_buttonIconCentered, defaults.iconCentered),
                    borderlessRipple = typedArray.getBoolean(R.styleable.NetflixTextButton_buttonBorderlessRipple, defaults.borderlessRipple),
                )
            } finally {
                // The finally block recycles the typed array after the return value is built, and
                // also when a getter throws.
                typedArray.recycle()
            }
        }
    }
}
