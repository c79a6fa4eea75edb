/*
 * Serves as the shared base for MSL requests sent through Volley: subclasses supply execute,
 * createPayload, onSuccess and onFailure, while this class sets up the URL, builds request headers
 * and routes results and errors into those callbacks. url and urlHash are set once by initUrl, can
 * be changed by the query override, and are read back by o and p. Parsing a response stores
 * non-blank device ID and ESN cookie values through CookieUtils, and buildRequestHeaders reads the
 * current cookies back into a cookie header. Network failures become StatusCodeError values in b,
 * and MSL errors go through handleMslError, which can log the user out.
 */
package com.netflix.mediaclient.service.msl.volley

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.SystemClock
import android.text.TextUtils
import com.netflix.android.volley.AuthFailureError
import com.netflix.android.volley.NetworkResponse
import com.netflix.android.volley.Request
import com.netflix.android.volley.Response
import com.netflix.android.volley.RetryPolicy
import com.netflix.android.volley.ServerError
import com.netflix.android.volley.VolleyError
import com.netflix.cl.Logger
import com.netflix.cl.model.ErrorDetails
import com.netflix.cl.model.event.discrete.game.ErrorOccurred
import com.netflix.cl.model.game.ErrorType
import com.netflix.mediaclient.Log
import com.netflix.mediaclient.StatusCode
import com.netflix.mediaclient.service.NetflixPlatformProvider
import com.netflix.mediaclient.service.msl.MSLRequest
import com.netflix.mediaclient.service.msl.MSLUserCredentialRegistry
import com.netflix.mediaclient.service.user.UserAgent
import com.netflix.mediaclient.service.webclient.volley.StatusCodeError
import com.netflix.mediaclient.util.ClientInfoUtils
import com.netflix.mediaclient.util.NetworkErrorUtils
import com.netflix.mediaclient.util.ParamMap
import com.netflix.mediaclient.util.StringUtils
import com.netflix.msl.MslErrorException
import cookie.CookieUtils
import app.crypto.ServiceDefaults
import time.Clock
import listener.ErrorListener
import app.volley.RequestQueueAgent
import mslcode.MslResponseCode
import app.net.message.NetworkBase
import app.net.message.RawNetworkResponse
import app.auth.session.NetworkResult
import app.manager.MslLicenseAgent
import app.manager.SessionHolder
import app.lifecycle.StatusInfo
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.URLEncoder
import java.net.UnknownHostException
import java.util.Collections
import java.util.HashMap
import java.util.UUID

abstract class MSLVolleyRequest<T> : Request<T>(1), MSLRequest {
    /**
     * Filled by initUrl from the parsed URL path, with pathPrefix removed when the path starts
     * with it.
     */
    @JvmField
    var requestPath: String? = null
    @JvmField
    var timestamp: Long = 0L
    @JvmField
    var requestTag: String? = null
    /**
     * Created lazily by f and cached here, so f and buildRequestHeaders always work on the same
     * map and repeated header builds overwrite the same keys.
     */
    @JvmField
    var headers: MutableMap<String, String>? = null
    @JvmField
    var context: Context? = null
    @JvmField
    var errorListener: ErrorListener? = null
    @JvmField
    var requestQueueAgent: RequestQueueAgent? = null
    @JvmField
    var userAgent: UserAgent? = null
    @JvmField
    var sessionHolder: SessionHolder? = null
    @JvmField
    var credentialRegistry: MSLUserCredentialRegistry? = null
    @JvmField
    var networkBase: NetworkBase? = null
    @JvmField
    var handler: Handler? = null
    /**
     * Set only by the first initUrl call and replaced when a query is applied; p returns it.
     */
    @JvmField
    var url: String? = null
    /**
     * Holds the host's hash after initUrl (0 for an empty URL or a missing host), or the query
     * string's hash after a query is applied; o returns it.
     */
    @JvmField
    var urlHash: Int = 0
    /**
     * Random per instance, but buildRequestHeaders replaces it with the request-id header value
     * when that value differs.
     */
    @JvmField
    var requestId: UUID
    /**
     * Starts as Clock.now at construction; the success and error callbacks overwrite it with
     * elapsedRealtime minus this value.
     */
    @JvmField
    var startTime: Long

    /**
     * requestId and startTime are fixed when the object is built, so every header build and both
     * callbacks see the same starting values.
     */
    init {
        t()
        requestId = UUID.randomUUID()
        startTime = Clock.instance.now()
    }

    /**
     * Looks up cookieResponseHeader in the response and pulls the device ID and ESN out of it,
     * storing each only when it is non-blank so an empty value never overwrites a stored one; this
     * base version always returns null.
     */
    override fun a(response: NetworkResponse): Response<T>? {
        val cookies = response.c[cookieResponseHeader]
        val deviceId = CookieUtils.extractValue(deviceIdCookieKey, cookies)
        val esn = CookieUtils.extractValue(esnCookieKey, cookies)

        if (!StringUtils.isBlankString(deviceId)) {
            CookieUtils.setDeviceId(deviceId)
        }

        if (!StringUtils.isBlankString(esn)) {
            CookieUtils.setEsn(esn)
        }

        return null
    }

    abstract fun createPayload(headers: HashMap<String, String>): NetworkResult

    /**
     * Final error callback: logs the message and any response body, measures elapsed time, turns
     * the error into a flagged status, records an ErrorOccurred network event with that code's
     * value, name and stack trace, then hands the status to onFailure.
     */
    final override fun a(error: VolleyError) {
        val message = StringBuilder(errorLogPrefix).append(error.message).toString()
        Log.w(logTag, message)
        val networkResponse = error.a
        if (networkResponse != null) {
            // Decodes the body bytes with the platform default charset, only for the debug log.
            val errorData = String(networkResponse.b)
            Log.d(logTag, errorBodyPrefix + errorData)
        }

        this.startTime = SystemClock.elapsedRealtime() - this.startTime
        val statusInfo = NetworkErrorUtils.toFlaggedStatus(error)
        Logger.logEvent(
            ErrorOccurred(
                null, ErrorType.network,
                ErrorDetails(statusInfo.statusCode.value.toString(), statusInfo.statusCode.name, null, Log.getStackTraceString(error), null),
                NetflixPlatformProvider.gamePlaySessionId
            )
        )
        this.onFailure(statusInfo)
    }

    /**
     * Has four outcomes: no error object is logged as an error; an error without a response code
     * is only logged; USER_REAUTH or USERDATA_REAUTH triggers ensureLoggedOut; any other code is
     * mapped to a status by the license agent, and that status is only logged, never returned or
     * passed to onFailure.
     */
    fun handleMslError(exception: MslErrorException) {
        val error = exception.error
        if (error != null) {
            if (error.responseCode != null) {
                Log.d(logTag, exception, mslErrorWithCodeFormat, error.message, error.code, error.responseCode.name, error.responseCode.intValue())
                val responseCode = exception.error.responseCode
                Log.d(logTag, responseCodeLogFormat, responseCode.name)
                // These two codes mean the user session is no longer valid
                if (responseCode != MslResponseCode.USER_REAUTH && responseCode != MslResponseCode.USERDATA_REAUTH) {
                    // Requires sessionHolder to be a non-null MslLicenseAgent, otherwise this cast
                    // throws.
                    val licenseAgent = sessionHolder as MslLicenseAgent
                    val details = licenseAgent.mapErrorToStatus(exception)
                    if (details != null) {
                        Log.i(logTag, mslErrorHandledFormat, responseCode.name, details.statusCode)
                    } else {
                        Log.d(logTag, mslErrorUnhandledFormat, responseCode.name)
                    }
                } else {
                    ensureLoggedOut()
                }
            } else {
                Log.d(logTag, exception, mslErrorFormat, error.message, error.code)
            }
        } else {
            Log.e(logTag, missingMslErrorMessage, exception)
        }
    }

    /**
     * Only status 404 is rejected, throwing HTTP_NOT_FOUND with the URL in the message; any other
     * code, such as 500 or 200, passes without effect.
     */
    @Throws(StatusCodeError::class)
    fun checkStatusCode(raw: RawNetworkResponse) {
        Log.d(logTag, statusCodeLogFormat, raw.statusCode)
        val statusCode = raw.statusCode
        if (statusCode == 404) {
            val message = String.format(notFoundMessageFormat, statusCode, this.url)
            throw StatusCodeError(StatusCode.HTTP_NOT_FOUND, message)
        }
    }

    /**
     * Final success callback: logs elapsed time and the concrete class name, then calls onSuccess
     * with the parsed response.
     */
    final override fun a(response: T) {
        this.startTime = SystemClock.elapsedRealtime() - this.startTime
        val message = StringBuilder(successLogPrefix).append(this.startTime).append(successLogSuffix).append(this.javaClass.simpleName).toString()
        Log.d(logTag, message)
        this.onSuccess(response)
    }

    /**
     * Replaces url with the result of Request.a on the current url and the query, and re-keys
     * urlHash to the query's hash, so o no longer reflects the host.
     */
    final override fun a(query: String) {
        this.url = Request.a(this.url, query)
        this.urlHash = query.hashCode()
    }

    abstract fun onFailure(statusInfo: StatusInfo)

    /**
     * Maps network failures to StatusCodeError by checking the cause and then the cause's cause,
     * two levels only. For example, a VolleyError caused by an IOException that wraps a
     * SocketTimeoutException misses the first check and becomes NETWORK_TIMEOUT on the second. If
     * no cause matches, a ServerError is mapped by status, and any other error is returned
     * unchanged.
     */
    final override fun b(error: VolleyError): VolleyError {
        var result = error
        val cause = error.cause
        var code: StatusCode? = null
        val directCode: StatusCode? = if (cause is UnknownHostException) {
            StatusCode.NETWORK_UNKNOWN_HOST
        } else if (cause is ConnectException) {
            StatusCode.NETWORK_CONNECT_FAILED
        } else if (cause is SocketTimeoutException) {
            StatusCode.NETWORK_TIMEOUT
        } else {
            null
        }
        if (directCode == null) {
            // The network failure may be wrapped one level deeper
            val outerCause = error.cause
            val nestedCause: Throwable? = if (outerCause != null) outerCause.cause else null
            if (nestedCause is UnknownHostException) {
                code = StatusCode.NETWORK_UNKNOWN_HOST
            } else if (nestedCause is ConnectException) {
                code = StatusCode.NETWORK_CONNECT_FAILED
            } else if (nestedCause is SocketTimeoutException) {
                code = StatusCode.NETWORK_TIMEOUT
            }
        } else {
            code = directCode
        }
        if (code != null) {
            // The original cause is kept inside the new error for logging.
            return StatusCodeError(code, error.cause)
        }
        // For example, 413 gives HTTP_PAYLOAD_TOO_LARGE, while 500 falls to SERVER_ERROR, which
        // wraps the original ServerError.
        if (error is ServerError) {
            val status = error.a.a
            result = if (status == 413) {
                StatusCodeError(StatusCode.HTTP_PAYLOAD_TOO_LARGE)
            } else if (status == 404) {
                StatusCodeError(StatusCode.HTTP_NOT_FOUND)
            } else if (status == 502) {
                StatusCodeError(StatusCode.HTTP_BAD_GATEWAY)
            } else {
                StatusCodeError(StatusCode.SERVER_ERROR, error)
            }
        }
        return result
    }

    abstract fun onSuccess(response: T)

    /**
     * Only the first call takes effect; a later call, even after setting an empty string, just
     * logs and returns. A null or empty URL leaves requestPath unchanged and sets urlHash to 0.
     */
    fun initUrl(url: String?) {
        if (this.url != null) {
            Log.d(logTag, urlAlreadySetMessage)
            return
        }

        this.url = url
        val hashCode: Int
        if (!TextUtils.isEmpty(url)) {
            val uri = Uri.parse(this.url)
            val host = uri.host
            this.requestPath = uri.path
            if (this.requestPath!!.startsWith(pathPrefix)) {
                this.requestPath = this.requestPath!!.substring(pathPrefix.length)
            }
            // Only the host feeds the hash, so two URLs on the same host but with different paths
            // get the same urlHash.
            hashCode = if (host != null) host.hashCode() else 0
        } else {
            hashCode = 0
        }
        this.urlHash = hashCode
    }

    override fun d(): String {
        return bodyContentType
    }

    /**
     * The first call always stores a new mutable HashMap in headers; later calls return that same
     * instance.
     */
    final override fun f(): MutableMap<String, String> {
        val cached = this.headers
        if (cached != null) {
            return cached
        }
        var created: MutableMap<String, String>? = Collections.emptyMap()
        if (created == null || created === Collections.EMPTY_MAP) {
            created = HashMap()
        }
        this.headers = created
        return created
    }

    /**
     * Returns a new ParamMap on every call, so nothing put into the result is kept by this
     * request.
     */
    final override fun h(): MutableMap<String, String> {
        return ParamMap()
    }

    final override fun o(): Int {
        return this.urlHash
    }

    final override fun p(): String? {
        return this.url
    }

    /**
     * Builds headers in order: request id sync, cookie header, client info with the app language,
     * retry count, timestamp and client version. Later steps overwrite any earlier value under the
     * same key.
     */
    open fun buildRequestHeaders(): MutableMap<String, String> {
        var headers: MutableMap<String, String>?
        try {
            headers = f()
        } catch (e: AuthFailureError) {
            Log.e(logTag, authFailureMessage, *arrayOf<Any>(e))
            headers = null
        }

        // Keeps requestId and the header in step: an existing header value wins, and a value that
        // is not a UUID makes UUID.fromString throw IllegalArgumentException.
        if (headers!!.keys.contains(requestIdHeader)) {
            val headerId = headers[requestIdHeader]
            if (!StringUtils.equalsNullSafe(requestId.toString(), headerId)) {
                requestId = UUID.fromString(headerId)
            }
        } else {
            headers[requestIdHeader] = "" + requestId
        }

        // With ESN "E" and device ID "D" this gives esnCookiePrefix, E, cookieSeparator,
        // deviceIdCookiePrefix, D; with only the ESN present the value ends in the separator.
        // Without a context the header is still set, to an empty value.
        val cookieHeaderValue = StringBuilder()
        if (this.context != null) {
            val esnCookies = CookieUtils.currentCookies()
            val esn = CookieUtils.extractValue(esnCookieKey, esnCookies)
            val deviceIdCookies = CookieUtils.currentCookies()
            val deviceId = CookieUtils.extractValue(deviceIdCookieKey, deviceIdCookies)
            if (!StringUtils.isBlankString(esn)) {
                cookieHeaderValue.append(esnCookiePrefix).append(esn)
                cookieHeaderValue.append(cookieSeparator)
            }

            if (!StringUtils.isBlankString(deviceId)) {
                cookieHeaderValue.append(deviceIdCookiePrefix).append(deviceId)
            }
        }

        headers[cookieHeader] = cookieHeaderValue.toString()
        val agent = userAgent
        val language = if (agent != null) agent.getCurrentAppLanguage() else null
        ClientInfoUtils.addHeaders(this.context, headers, ServiceDefaults.DEFAULT_TAG, language)
        val retryPolicy: RetryPolicy? = this.l
        if (retryPolicy != null) {
            // Sends the retry count plus one, so a policy reporting 0 retries sends "1"; with no
            // retry policy the header is sent empty.
            headers[retryCountHeader] = (retryPolicy.retryCount() + 1).toString()
        } else {
            headers[retryCountHeader] = ""
        }

        headers[timestampHeader] = System.currentTimeMillis().toString()
        headers[clientVersionHeader] = clientVersionValue
        return headers
    }

    /**
     * Returns null when the inherited c is 0; otherwise it builds the default query.
     */
    open fun encodedParams(): String? {
        if (c == 0) {
            return null
        }
        return buildDefaultQuery()
    }

    /**
     * Synchronized on this request; requires userAgent and handler to be set. When the agent is
     * not ready it registers an MslVolleyAgentListener on the handler's thread instead of checking
     * login state now.
     */
    @Synchronized
    fun ensureLoggedOut() {
        Log.v(logTag, ensureLoggedOutMessage)
        if (!userAgent!!.isReady()) {
            Log.d(logTag, agentNotReadyMessage)
            // Wait until the user agent is ready before checking the login state
            handler!!.post {
                NetflixPlatformProvider.registerAgentReadyListener(
                    UserAgent::class.java, MslVolleyAgentListener(this)
                )
            }
        } else {
            Log.d(logTag, logoutCheckMessage)
            // Asks for an MSL logout only when a user is logged in; otherwise it only logs a
            // warning.
            if (userAgent!!.isUserLoggedIn()) {
                Log.d(logTag, loggingOutMessage)
                userAgent!!.requestMslLogout()
            } else {
                Log.w(logTag, notLoggedInMessage)
            }
        }
    }

    abstract fun execute()

    /**
     * These constants are all assigned by initStrings when the companion is initialized, so they
     * are set before any instance method reads them.
     */
    companion object {
        lateinit var cookieResponseHeader: String
        lateinit var errorParamName: String
        lateinit var requestIdHeader: String
        lateinit var deviceIdCookieKey: String
        lateinit var statusCodeLogFormat: String
        lateinit var notFoundMessageFormat: String
        lateinit var ensureLoggedOutMessage: String
        lateinit var errorLogPrefix: String
        lateinit var cookieHeader: String
        lateinit var timestampHeader: String
        lateinit var agentNotReadyMessage: String
        lateinit var logTag: String
        lateinit var mslErrorFormat: String
        lateinit var pathPrefix: String
        lateinit var retryCountHeader: String
        lateinit var loggingOutMessage: String
        lateinit var authFailureMessage: String
        lateinit var urlAlreadySetMessage: String
        lateinit var encodingFailureMessage: String
        lateinit var cookieSeparator: String
        lateinit var esnCookiePrefix: String
        lateinit var deviceIdCookiePrefix: String
        lateinit var clientVersionValue: String
        lateinit var buildParamsErrorMessage: String
        lateinit var bodyContentType: String
        lateinit var logoutCheckMessage: String
        lateinit var successLogPrefix: String
        lateinit var responseCodeLogFormat: String
        lateinit var successLogSuffix: String
        lateinit var esnCookieKey: String
        lateinit var mslErrorWithCodeFormat: String
        lateinit var mslErrorHandledFormat: String
        lateinit var mslErrorUnhandledFormat: String
        lateinit var clientVersionHeader: String
        lateinit var errorBodyPrefix: String
        lateinit var encodingCharset: String
        lateinit var notLoggedInMessage: String
        lateinit var exceptionParamName: String
        lateinit var missingMslErrorMessage: String

        init {
            initStrings(false)
        }

        // Fills the string constants used by this class
        @JvmStatic
        fun initStrings(reinit: Boolean) {
            // With reinit true the body first runs once with false, so every assignment below runs
            // twice.
            if (reinit) {
                initStrings(false)
            }
            cookieResponseHeader = MslVolleyAgentListener.decodeString("")
            errorParamName = MslVolleyAgentListener.decodeString("")
            requestIdHeader = MslVolleyAgentListener.decodeString("")
            deviceIdCookieKey = MslVolleyAgentListener.decodeString("")
            statusCodeLogFormat = MslVolleyAgentListener.decodeString("")
            notFoundMessageFormat = MslVolleyAgentListener.decodeString("")
            ensureLoggedOutMessage = MslVolleyAgentListener.decodeString("")
            errorLogPrefix = MslVolleyAgentListener.decodeString("")
            cookieHeader = MslVolleyAgentListener.decodeString("")
            timestampHeader = MslVolleyAgentListener.decodeString("")
            agentNotReadyMessage = MslVolleyAgentListener.decodeString("")
            logTag = MslVolleyAgentListener.decodeString("")
            mslErrorFormat = MslVolleyAgentListener.decodeString("")
            pathPrefix = MslVolleyAgentListener.decodeString("")
            retryCountHeader = MslVolleyAgentListener.decodeString("")
            loggingOutMessage = MslVolleyAgentListener.decodeString("")
            authFailureMessage = MslVolleyAgentListener.decodeString("")
            urlAlreadySetMessage = MslVolleyAgentListener.decodeString("")
            encodingFailureMessage = MslVolleyAgentListener.decodeString("")
            cookieSeparator = MslVolleyAgentListener.decodeString("")
            esnCookiePrefix = MslVolleyAgentListener.decodeString("")
            deviceIdCookiePrefix = MslVolleyAgentListener.decodeString("")
            clientVersionValue = MslVolleyAgentListener.decodeString("")
            buildParamsErrorMessage = MslVolleyAgentListener.decodeString("")
            bodyContentType = MslVolleyAgentListener.decodeString("")
            logoutCheckMessage = MslVolleyAgentListener.decodeString("")
            successLogPrefix = MslVolleyAgentListener.decodeString("")
            responseCodeLogFormat = MslVolleyAgentListener.decodeString("")
            successLogSuffix = MslVolleyAgentListener.decodeString("")
            esnCookieKey = MslVolleyAgentListener.decodeString("")
            mslErrorWithCodeFormat = MslVolleyAgentListener.decodeString("")
            mslErrorHandledFormat = MslVolleyAgentListener.decodeString("")
            mslErrorUnhandledFormat = MslVolleyAgentListener.decodeString("")
            clientVersionHeader = MslVolleyAgentListener.decodeString("")
            errorBodyPrefix = MslVolleyAgentListener.decodeString("")
            encodingCharset = MslVolleyAgentListener.decodeString("")
            notLoggedInMessage = MslVolleyAgentListener.decodeString("")
            exceptionParamName = MslVolleyAgentListener.decodeString("")
            missingMslErrorMessage = MslVolleyAgentListener.decodeString("")
        }

        @JvmStatic
        fun encodeParams(paramMap: ParamMap): String {
            val encoding = encodingCharset

            val sb = StringBuilder()

            try {
                for (entry in paramMap.entries) {
                    if (entry.value != null) {
                        sb.append(URLEncoder.encode(entry.key, encoding))
                        sb.append('=')
                        sb.append(URLEncoder.encode(entry.value, encoding))
                        sb.append('&')
                    }
                }

                return sb.toString()
            } catch (e: Exception) {
                throw RuntimeException(encodingFailureMessage, e)
            }
        }

        @JvmStatic
        fun findIoCause(e: Throwable?): Throwable? {
            if (e == null) {
                return null
            }
            if (e is IOException) {
                return e
            }
            if (e.cause == null) {
                return e
            }

            return findIoCause(e.cause)
        }

        @JvmStatic
        fun buildDefaultQuery(): String? {
            try {
                val paramMap = ParamMap()
                return if (paramMap.params.size > 0) encodeParams(paramMap) else null
            } catch (e: Throwable) {
                Log.e(logTag, buildParamsErrorMessage, e)
                return null
            }
        }
    }
}
