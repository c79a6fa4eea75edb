/*
 * Swallows only an IllegalArgumentException from ViewFlipper's detach handling; any other
 * exception still propagates.
 */
package com.netflix.mediaclient.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ViewFlipper

/** A ViewFlipper that survives the platform's receiver-not-registered error when it leaves the window. */
class SafeViewFlipper @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewFlipper(context, attrs) {
    override fun onDetachedFromWindow() {
        try {
            super.onDetachedFromWindow()
        } catch (e: IllegalArgumentException) {
            // Because super did not finish, stopFlipping is called so that automatic flipping
            // still stops.
            stopFlipping()
        }
    }
}
