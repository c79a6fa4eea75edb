/*
 * Accessibility helpers: AU returns its string unchanged, and an extension replaces the label that
 * screen readers announce for a view's click action.
 */
package com.netflix.mediaclient.ui

import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat

object AccessibilityUtils {
    // Hidden-string decoder; strings are kept as given.
    @JvmStatic
    fun AU(s: String): String = s

    /** Has talkback announce [actionLabel] as the view's click action. */
    fun View.modifyAccessibilityPhrases(actionLabel: String) {
        ViewCompat.replaceAccessibilityAction(this, AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK, actionLabel, null)
    }
}
