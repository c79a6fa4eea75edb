/*
 * Launches this activity on a validated network URL and lets the loaded page close it. The
 * companion fills its message strings at class load. It then checks the URL, stores it as the
 * intent's data and attaches the session key before starting the activity. After base setup,
 * onCreate adds a JavaScript bridge to the web view.
 */
package com.netflix.mediaclient.ui.web_view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.JavascriptInterface
import android.webkit.URLUtil
import com.netflix.cl.model.AppView
import com.netflix.mediaclient.ui.NetflixActivity
import com.netflix.mediaclient.ui.NetflixActivityResult
import com.netflix.mediaclient.util.StringUtils
import app.logging.TaggedLogger

class AccountWebViewActivity : ExternalLinkActivity() {
    /**
     * The init block runs initStrings(false) when the companion loads, so the lateinit messages
     * are assigned before createIntent reads them.
     */
    companion object : TaggedLogger(SocialWebChromeClient.decodeString("")) {
        init {
            initStrings(false)
        }

        private lateinit var activityParamName: String
        private lateinit var sessionKeyParamName: String
        private lateinit var emptyUrlMessage: String
        private lateinit var urlExtraKey: String
        private lateinit var invalidUrlPrefix: String
        private lateinit var invalidUrlSuffix: String

        // Decodes the strings used by the companion.
        @JvmStatic
        fun initStrings(reinit: Boolean) {
            if (reinit) {
                initStrings(false)
            }
            emptyUrlMessage = SocialWebChromeClient.decodeString("")
            activityParamName = SocialWebChromeClient.decodeString("")
            sessionKeyParamName = SocialWebChromeClient.decodeString("")
            urlExtraKey = SocialWebChromeClient.decodeString("")
            invalidUrlPrefix = SocialWebChromeClient.decodeString("")
            invalidUrlSuffix = SocialWebChromeClient.decodeString("")
        }

        /**
         * createIntent runs first, so a bad URL throws IllegalArgumentException before any session
         * key is added or activity started.
         */
        fun startActivity(
                activity: Activity,
                url: String,
                netflixActivitySessionKey: String
        ) {
            val intent = createIntent(activity, url)
            NetflixActivity.addNetflixActivitySessionKey(intent, netflixActivitySessionKey)
            activity.startActivity(intent)
        }

        private fun createIntent(fromActivity: Context, url: String): Intent {
            require(!StringUtils.isBlankString(url)) { emptyUrlMessage }
            require(URLUtil.isNetworkUrl(url)) { "$invalidUrlPrefix$url$invalidUrlSuffix" }

            return Intent(fromActivity, AccountWebViewActivity::class.java).also { intent ->
                intent.data = Uri.parse(url)
            }
        }
    }

    // Lets the loaded page close the activity.
    inner class ResponseToastJSBridge {
        @Suppress("unused")
        @JavascriptInterface
        fun exit() {
            // JavaScript can call exit() more than once; the isFinishing check keeps finish() from
            // being requested again once the activity is finishing.
            if (!isFinishing) finish()
        }
    }

    override val uiScreen: AppView get() = AppView.accountSettings
    override val netflixActivityResult: NetflixActivityResult get() = NetflixActivityResult.EndUiFlow

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The bridge is exposed under a decoded name, letting pages in externalWebView call
        // exit().
        binding.externalWebView.addJavascriptInterface(ResponseToastJSBridge(), SocialWebChromeClient.decodeString(""))
    }
}
