/*
 * Changes the given settings in place, so it affects the WebView they belong to; nothing else is
 * touched.
 */
package com.netflix.mediaclient.util

import android.webkit.WebSettings

object WebSettingsConfigurator {
    /** The settings the SDK's web pages need: scripts and their storage. */
    @JvmStatic
    fun configure(settings: WebSettings) {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
    }
}
