/*
 * Turns a NetflixButtonAttributes value into a RippleDrawable. Its content is a rounded
 * GradientDrawable with fill and stroke. Unless borderlessRipple is set, a second white
 * GradientDrawable with the same corner radius serves as the mask. The mask's colour is read only
 * for its opacity, so the ripple covers the whole rounded box even where the fill is transparent.
 */
package com.netflix.mediaclient.ui.widget

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable

/** The background of a NetflixTextButton: a rounded fill with a stroke, under a ripple. */
class NetflixButtonDrawable(attributes: NetflixButtonAttributes) : RippleDrawable(
    ColorStateList.valueOf(attributes.rippleColor),
    GradientDrawable().apply {
        /**
         * The fill takes the whole ColorStateList, so it changes with the view's pressed, focused
         * or disabled state.
         */
        color = attributes.buttonColor
        cornerRadius = attributes.cornerRadius.toFloat()
        /**
         * The stroke width is in pixels, and its colour also follows the view's state.
         */
        setStroke(attributes.strokeWidth, attributes.strokeColor)
    },
    if (attributes.borderlessRipple) null else GradientDrawable().apply { cornerRadius = attributes.cornerRadius.toFloat(); setColor(Color.WHITE) },
)
