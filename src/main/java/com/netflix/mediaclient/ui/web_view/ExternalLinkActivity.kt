/*
 * Shows an external web page in an in-app WebView and ties it to the activity lifecycle. A static
 * startActivity checks the URL and launches the activity with an intent that carries the URL as
 * data, a bundle of client fields and a screen ordinal. onCreate binds the layout, onStart loads
 * the intent's URL once through loadUrl, which installs both web clients, and onNewIntent swaps in
 * a new page. ExternalWebViewClient reports finished and failed loads back to the activity, flips
 * the flipper to the web view, and adds the bundle's fields as query parameters to navigations on
 * the loaded host. pageHost and webViewVisible are state shared between the activity and its
 * client.
 */
package com.netflix.mediaclient.ui.web_view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.URLUtil
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.widget.Toolbar
import androidx.viewbinding.ViewBindings

import widevine.deviceid.DeviceIdBase

import com.netflix.cl.model.AppView
import com.netflix.mediaclient.Log
import com.netflix.mediaclient.ui.NetflixActivity
import com.netflix.mediaclient.ui.NetflixActivityResult
import com.netflix.mediaclient.ui.NetflixActivityStateManager
import com.netflix.mediaclient.ui.SdkBaseActivity
import com.netflix.mediaclient.ui.widget.SafeViewFlipper
import com.netflix.mediaclient.util.ClientInfoUtils
import com.netflix.mediaclient.util.DebugUtils
import com.netflix.mediaclient.util.NetworkUtils
import com.netflix.mediaclient.util.StringUtils
import com.netflix.mediaclient.util.WebSettingsConfigurator
import com.netflix.nfgsdk.R
import com.netflix.nfgsdk.databinding.ExternalWebBinding
import com.netflix.nfgsdk.internal.qoe.api.navigation.RenderCompletionReason

import app.diagnostics.CrashReporter
import app.volley.VolleyAgent
import com.netflix.mediaclient.service.NetflixPlatformProvider
import rendering.RenderCompletionHandler

open class ExternalLinkActivity : SdkBaseActivity() {
    /**
     * Assigned only in onCreate, once all four views are found, and read by every other method, so
     * none of them may run before onCreate succeeds.
     */
    lateinit var binding: ExternalWebBinding
    /**
     * Records which flipper child is showing, so setWebViewVisibility can tell a real change from
     * a repeated request.
     */
    private var webViewVisible: Boolean = false
    /**
     * Stays null until loadUrl runs, and onStart uses that to tell a first start from a later one.
     */
    private var webViewClient: ExternalWebViewClient? = null
    /**
     * Host of the URL most recently loaded by the activity; the web client matches navigation
     * hosts against it before adding query parameters.
     */
    private var pageHost: String? = null
    private val activityName = NetflixActivityStateManager.NetflixActivityName.ExternalLinkActivity

    /**
     * Moves focus to the WebView on press or release; returning false leaves the touch to the
     * WebView's own handling.
     */
    fun onWebViewTouch(view: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_UP) {
            if (!view.hasFocus()) {
                view.requestFocus()
            }
        }
        return false
    }

    override val netflixActivityName: NetflixActivityStateManager.NetflixActivityName?
        get() = activityName

    override val netflixActivityResult: NetflixActivityResult
        get() = NetflixActivityResult.EndUiFlow

    override val uiScreen: AppView?
        get() {
            // A missing extra gives -1, and getOrNull returns null for that or any other
            // out-of-range ordinal, so the screen falls back to AppView.webView.
            val uiScreenOrdinal: Int = getIntent().getIntExtra(appViewKey, -1)
            return AppView.values().getOrNull(uiScreenOrdinal) ?: AppView.webView
        }

    /**
     * Needs the views bound by onCreate; each call installs a fresh chrome client and view client
     * before loading.
     */
    fun loadUrl(url: String) {
        val settings: WebSettings = binding.externalWebView.settings
        WebSettingsConfigurator.configure(settings)
        binding.externalWebView.webChromeClient = ExternalWebClient()
        val client = ExternalWebViewClient(this)
        webViewClient = client
        binding.externalWebView.webViewClient = client
        // Only sets a flag; onPageFinished clears history once a new original URL finishes, which
        // drops the pages from before this load.
        client.clearHistory()
        binding.externalWebView.setOnTouchListener { view, event -> onWebViewTouch(view, event) }
        Log.info(decodeString(""), decodeString("") + url)
        // The host must be set before the load starts, so shouldOverrideUrlLoading compares
        // against the new page from its first navigation.
        pageHost = Uri.parse(url).host
        binding.externalWebView.loadUrl(url)
    }

    override fun onBackPressed() {
        // With no earlier page in web history, back leaves the activity; otherwise it steps back
        // one page.
        if (!binding.externalWebView.canGoBackOrForward(-1)) {
            super.onBackPressed()
        } else {
            binding.externalWebView.goBack()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (DebugUtils.isDebuggable(this)) {
            WebView.setWebContentsDebuggingEnabled(true)
        }
        val view: View = layoutInflater.inflate(R.layout.external_web, null, false)
        // Holds the id of the view being looked up, so a missing one can be reported.
        var missingId: Int = R.id.centered_logo
        if (ViewBindings.findChildViewById<ImageView>(view, missingId) != null) {
            val rootLayout = view as LinearLayout
            missingId = R.id.externalWebView
            val webView = ViewBindings.findChildViewById<WebView>(view, missingId)
            if (webView != null) {
                missingId = R.id.flipper
                val flipper = ViewBindings.findChildViewById<SafeViewFlipper>(view, missingId)
                if (flipper != null) {
                    missingId = R.id.web_toolbar
                    val toolbar = ViewBindings.findChildViewById<Toolbar>(view, missingId)
                    if (toolbar != null) {
                        binding = ExternalWebBinding(rootLayout, webView, flipper, toolbar)
                        setContentView(binding.root)
                        // Calls the superclass handler directly, so the toolbar button leaves the
                        // activity without stepping back through web history.
                        binding.webToolbar.setNavigationOnClickListener { super.onBackPressed() }
                        return
                    }
                }
            }
        }
        // Reached only when a lookup failed; missingId then holds the id that was not found, and
        // its resource name goes into the exception.
        val resourceName: String = view.resources.getResourceName(missingId)
        throw NullPointerException(decodeString("") + resourceName)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        Log.warn(decodeString(""), decodeString(""))
        val url: String? = intent.dataString
        if (url != null) {
            // A non-network URL is logged and ignored, so the current page stays shown.
            if (!URLUtil.isNetworkUrl(url)) {
                Log.error(decodeString(""), decodeString("") + url + decodeString(""))
                return
            }
            // Flips back to the non-web child until the new page finishes; as in loadUrl, history
            // is marked for clearing and the host is updated before loading.
            setWebViewVisibility(false)
            webViewClient?.clearHistory()
            pageHost = Uri.parse(url).host
            binding.externalWebView.loadUrl(url)
        }
    }

    override fun onStart() {
        super.onStart()
        // The page is loaded once; a return keeps it, a newer link loads in onNewIntent.
        if (webViewClient != null) return
        val startIntent: Intent? = getIntent()
        if (startIntent != null) {
            // A start intent without data returns here without finishing the activity.
            val url: String = startIntent.dataString ?: return
            if (URLUtil.isNetworkUrl(url)) {
                loadUrl(url)
                return
            }
            Log.error(decodeString(""), decodeString("") + url + decodeString(""))
        } else {
            Log.warn(decodeString(""), decodeString(""))
        }
        // Reached for a non-network URL or a null intent.
        finish()
    }

    /**
     * The web client calls this with Success on each finished page and with Failed on main-frame
     * errors.
     */
    fun endRenderNavigationLevelSession(reason: RenderCompletionReason) = RenderCompletionHandler.handle(this, reason)

    fun setWebViewVisibility(visibility: Boolean) {
        // showNext toggles between the flipper's children, so only a real change may flip it: with
        // webViewVisible false, true flips and stores true, and a second true does nothing.
        if (visibility != webViewVisible) {
            Log.debug(decodeString(""), decodeString("") + webViewVisible)
            binding.flipper.showNext()
            webViewVisible = !webViewVisible
        }
    }

    class ExternalWebClient : WebChromeClient() {
        override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
            // Joins message, line number and source id with the companion's separators; returning
            // true tells the WebView the message was handled.
            val infoMessage: String = consoleMessage.message() + messageLineSeparator + consoleMessage.lineNumber() + messageSourceSeparator + consoleMessage.sourceId()
            Log.debug(consoleLogTag, infoMessage)
            return true
        }

        companion object {
            private val consoleLogTag: String = decodeString("")
            private val messageLineSeparator: String = decodeString("")
            private val messageSourceSeparator: String = decodeString("")
        }
    }

    /**
     * One instance is made per loadUrl call; it reads the activity's pageHost and intent and calls
     * back into the activity on load events.
     */
    class ExternalWebViewClient(private val activity: ExternalLinkActivity) : WebViewClient() {
        /**
         * Set by clearHistory and reset once onPageFinished has really cleared the history.
         */
        private var clearHistoryPending: Boolean = false
        /**
         * Original URL of the previous finished page, used to tell when a new load has completed.
         */
        private var lastOriginalUrl: String? = null
        fun addParametersToUrl(url: String, gameInfoBundleParams: Bundle): String {
            val uriBuilder: Uri.Builder = Uri.parse(url).buildUpon()
            for (key in gameInfoBundleParams.keySet()) {
                uriBuilder.appendQueryParameter(key, gameInfoBundleParams.getString(key))
            }
            return uriBuilder.build().toString()
        }

        fun clearHistory() {
            clearHistoryPending = true
        }

        private fun isPageHost(uri: Uri): Boolean {
            // With no recorded host the result is false; otherwise hosts are compared ignoring
            // case, and a URI without a host never matches.
            val host: String = activity.pageHost ?: return false
            return host.equals(uri.host, ignoreCase = true)
        }

        override fun onLoadResource(view: WebView, url: String) {
            super.onLoadResource(view, url)
        }

        override fun onPageFinished(view: WebView, url: String) {
            val originalUrl: String? = view.getOriginalUrl()
            // With the last original URL A and a clear pending, another finish of A keeps the
            // history, while a finish of B clears it and drops the flag.
            if (clearHistoryPending && !StringUtils.equalsNullSafe(lastOriginalUrl, originalUrl)) {
                view.clearHistory()
                clearHistoryPending = false
            }
            lastOriginalUrl = originalUrl
            // Every finished page shows the web view and reports Success.
            activity.setWebViewVisibility(true)
            activity.endRenderNavigationLevelSession(RenderCompletionReason.Success)
            super.onPageFinished(view, url)
        }

        @Deprecated(message = "Use [onReceivedError(WebView, WebResourceRequest, WebResourceError)] instead.")
        override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            // Only failures while the network is up are sent to the crash reporter and marked
            // Failed; this older callback has no main-frame check.
            if (NetworkUtils.isNetworkAvailable(activity)) {
                val errorMessage: String = errorPrefix + failingUrl + errorCodeSeparator + errorCode + descriptionSeparator + description
                CrashReporter.reportException(Throwable(errorMessage))
                activity.endRenderNavigationLevelSession(RenderCompletionReason.Failed)
            }
        }

        override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
            super.onReceivedError(view, request, error)
            // Failures of sub-resources are ignored; only a main-frame failure while online is
            // logged, reported and marked Failed.
            if (request.isForMainFrame && NetworkUtils.isNetworkAvailable(activity)) {
                val errorMessage: String = errorPrefix + request.getUrl() + errorCodeSeparator + error.getErrorCode() + descriptionSeparator + error.getDescription()
                Log.errorFormatted(errorReportTag, errorLogTag, errorMessage)
                CrashReporter.reportException(Throwable(errorMessage))
                activity.endRenderNavigationLevelSession(RenderCompletionReason.Failed)
            }
        }

        override fun onReceivedHttpError(view: WebView, request: WebResourceRequest, errorResponse: WebResourceResponse) {
            super.onReceivedHttpError(view, request, errorResponse)
            // Every HTTP error status is logged, but only a main-frame one ends the render session
            // as Failed.
            if (request.isForMainFrame) activity.endRenderNavigationLevelSession(RenderCompletionReason.Failed)
            Log.info(httpLogTag, statusCodePrefix + errorResponse.getStatusCode())
        }

        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            // Reads the bundle from the activity's intent; when that bundle exists and the target
            // is on pageHost, the same URL is loaded with the bundle's parameters and true cancels
            // the original navigation.
            val args: Bundle? = activity.getIntent().getBundleExtra(bundleKey)
            if (args != null && request != null && isPageHost(request.getUrl())) {
                try {
                    val uriStr: String = request.getUrl().toString()
                    val updatedUriStr: String = addParametersToUrl(uriStr, args)
                    view?.loadUrl(updatedUriStr)
                    return true
                } catch (exception: Exception) {
                    // After an exception the navigation goes ahead unchanged, through the false
                    // below.
                    Log.error(httpLogTag, redirectFailedMessage)
                }
            }
            return false
        }

        companion object {
            private val errorReportTag: String = decodeString("")
            private val errorLogTag: String = decodeString("")
            private val httpLogTag: String = decodeString("")
            private val statusCodePrefix: String = decodeString("")
            private val errorPrefix: String = decodeString("")
            private val errorCodeSeparator: String = decodeString("")
            private val descriptionSeparator: String = decodeString("")
            private val redirectFailedMessage: String = decodeString("")
        }
    }

    companion object {
        private val clientTypeKey: String = decodeString("")
        private val clientTypeValue: String = decodeString("")
        private val appViewKey: String = decodeString("")
        private val packageNameKey: String = decodeString("")
        private val appVersionKey: String = decodeString("")
        private val sdkVersionKey: String = decodeString("")
        private val playerIdKey: String = decodeString("")
        private val clientInfoKey: String = decodeString("")
        private val urlKey: String = decodeString("")
        private val invalidUrlPrefix: String = decodeString("")
        private val invalidUrlSuffix: String = decodeString("")
        private val emptyUrlMessage: String = decodeString("")
        private val bundleKey: String = decodeString("")
        private val emptyValueKey: String = decodeString("")
        private val emptyValue: String = decodeString("")
        /**
         * A blank or non-network URL throws IllegalArgumentException before any intent is built.
         */
        private fun buildIntent(context: Context, url: String, playerId: String?, appView: AppView): Intent {
            if (StringUtils.isBlankString(url)) {
                throw IllegalArgumentException(emptyUrlMessage)
            } else {
                if (!URLUtil.isNetworkUrl(url)) {
                    val invalidPrefixWithUrlMessage: String = invalidUrlPrefix + url + invalidUrlSuffix
                    throw IllegalArgumentException(invalidPrefixWithUrlMessage)
                }
                val intent: Intent = Intent(context, ExternalLinkActivity::class.java)
                // The URL, the query bundle and the screen type share one emptied key: the URL goes in the intent's data.
                intent.data = Uri.parse(url)
                val args: Bundle = buildArgs(context, playerId)
                intent.putExtra(bundleKey, args)
                // Stored as an ordinal, which uiScreen maps back through AppView.values(), so the
                // mapping follows the enum's declaration order.
                intent.putExtra(appViewKey, appView.ordinal)
                return intent
            }
        }

        /**
         * playerId is added only when it is non-null; every other entry is always put, and
         * shouldOverrideUrlLoading later turns each entry into a query parameter.
         */
        private fun buildArgs(context: Context, playerId: String?): Bundle {
            val bundle: Bundle = Bundle()
            if (playerId != null) {
                bundle.putString(playerIdKey, playerId)
            }
            bundle.putString(clientTypeKey, clientTypeValue)
            bundle.putString(packageNameKey, context.getApplicationContext().getPackageName())
            bundle.putString(appVersionKey, DeviceIdBase.buildManufacturerModel())
            bundle.putString(clientInfoKey, ClientInfoUtils.clientInfo(context))
            bundle.putString(emptyValueKey, emptyValue)
            // The SDK level is stored as a decimal string; API level 33, for example, becomes
            // "33".
            val sdkVersion: String = Build.VERSION.SDK_INT.toString()
            bundle.putString(sdkVersionKey, sdkVersion)
            return bundle
        }

        /** An emptied page address: the platform's server setting, which the requests use, stands in for it. */
        fun pageUrl(url: String): String = url.ifEmpty {
            (NetflixPlatformProvider.netflixPlatform?.agentManager?.getAgent(VolleyAgent::class.java) as VolleyAgent?)?.connectionHelper?.buildUrl(url) ?: url
        }

        fun startActivity(
            activity: Activity, url: String, playerId: String? = null, appView: AppView,
            netflixActivitySessionKey: String
        ) {
            // Exceptions for bad URLs come from buildIntent, before the session key is attached or
            // anything is started.
            val intent: Intent = buildIntent(activity, url, playerId, appView)
            NetflixActivity.addNetflixActivitySessionKey(intent, netflixActivitySessionKey)
            activity.startActivity(intent)
        }
    }
}
