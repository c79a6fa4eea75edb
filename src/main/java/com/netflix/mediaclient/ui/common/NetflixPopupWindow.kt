/*
 * A PopupWindow that wraps its content and has a transparent background. Subclasses fill in
 * updateContentView, and show calls it before placing the popup on the activity's decor view at
 * location.
 */
package com.netflix.mediaclient.ui.common

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.widget.PopupWindow

/** A popup over an activity of the game whose content is made when it is shown. */
open class NetflixPopupWindow(context: Context) : PopupWindow(context) {
    /** Where on the activity's window the popup is shown (Gravity flags). */
    var location: Int = Gravity.TOP or Gravity.START

    init {
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    /**
     * Does nothing here, so a popup whose subclass sets no content view is never shown.
     */
    open fun updateContentView(context: Context) {
    }

    /** Shows the popup on the activity once it has content. */
    fun show(activity: Activity) {
        updateContentView(activity)
        // A popup that is already showing is left in place, so repeated calls to show only refresh
        // its content.
        if (contentView != null && !isShowing) {
            showAtLocation(activity.window.decorView, location, 0, 0)
        }
    }
}
