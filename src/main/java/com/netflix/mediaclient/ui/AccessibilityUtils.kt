package com.netflix.mediaclient.ui

object AccessibilityUtils {
    // Hidden-string decoder; strings are kept as given.
    @JvmStatic
    fun AU(s: String): String = s
}
