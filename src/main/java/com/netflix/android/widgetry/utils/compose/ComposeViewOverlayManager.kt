/*
 * Keeps at most one ComposeView in the overlay field. show first dismisses the current one, then
 * adds a new full-size view to the activity's content frame.
 */
package com.netflix.android.widgetry.utils.compose

import android.app.Activity
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView

/** Shows composable content over an activity's screen, in a ComposeView laid over the activity's content; one at a time. */
class ComposeViewOverlayManager(private val activity: Activity) {
    private var overlay: ComposeView? = null

    val isShowing: Boolean
        get() = overlay != null

    fun show(content: @Composable () -> Unit) {
        dismiss()
        val root = activity.findViewById<ViewGroup>(android.R.id.content)!!
        overlay = ComposeView(activity).apply { setContent(content) }.also {
            root.addView(it, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
    }

    fun dismiss() {
        // The view is taken off its parent only if it is attached, but the field is cleared either
        // way, so isShowing turns false.
        overlay?.let { (it.parent as ViewGroup?)?.removeView(it) }
        overlay = null
    }
}
