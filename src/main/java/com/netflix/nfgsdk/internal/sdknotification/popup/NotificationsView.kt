/*
 * Base for the pill views: the constructor lays children out in a vertically centred row, and each
 * attach to a window builds a fresh rounded background in the subclass's colour.
 */
package com.netflix.nfgsdk.internal.sdknotification.popup

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout

/** The rounded pill that SDK notifications and the games menu button are shown in. */
abstract class NotificationsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Asked on every attach, so a colour the subclass changes shows from the next attach.
     */
    abstract fun getBackgroundColor(): Int

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        background = GradientDrawable().apply {
            // 24 dp converted to pixels, for example 72 px at density 3.0.
            cornerRadius = resources.displayMetrics.density * 24
            setColor(getBackgroundColor())
        }
    }
}
