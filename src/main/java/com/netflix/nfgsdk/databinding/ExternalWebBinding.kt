/*
 * Plain holder: callers find the root and the three views themselves and pass them in; getRoot
 * returns the root typed as LinearLayout.
 */
package com.netflix.nfgsdk.databinding

import android.webkit.WebView
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.viewbinding.ViewBinding
import com.netflix.mediaclient.ui.widget.SafeViewFlipper

/** The views of layout external_web that the web screens use. */
class ExternalWebBinding(
    private val rootView: LinearLayout,
    @JvmField val externalWebView: WebView,
    @JvmField val flipper: SafeViewFlipper,
    @JvmField val webToolbar: Toolbar,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView
}
