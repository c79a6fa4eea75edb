/*
 * Sends one named GraphQL operation through an MSL client as a Volley request, then turns the raw
 * reply into a typed Volley Response. Subclasses supply the operation name and the parseResult
 * body mapper, and may also override the payload and the encrypt flag; prepareExtras is a hook run
 * while headers are built. On the way out, execute sets the URL, buildRequestHeaders adds two
 * fixed extras around prepareExtras, and createPayload runs executeRequest, which builds the JSON
 * body, reads credentials and hands an MSL message context to the MSL control. On the way back, a
 * logs reply headers, wraps the bytes and routes them through parseResponse. The companion's
 * strings are all assigned when the companion initializes, before any instance reads them.
 */
package com.netflix.mediaclient.service.msl.volley

import app.volley.VolleyAgent
import android.os.SystemClock
import cleanup.RequestCleanup
import com.netflix.android.volley.NetworkResponse
import com.netflix.android.volley.Response
import com.netflix.android.volley.VolleyError
import com.netflix.mediaclient.Log
import com.netflix.mediaclient.service.msl.MSLUserCredentialRegistry
import com.netflix.mediaclient.service.webclient.volley.ParseException
import com.netflix.mediaclient.service.webclient.volley.ParsingException
import com.netflix.mediaclient.service.webclient.volley.StatusCodeError
import com.netflix.mediaclient.util.StringUtils
import com.netflix.msl.MslErrorException
import com.netflix.msl.MslException
import crypto.UserCredential
import app.net.message.MslClient
import app.net.message.NetworkBase
import network.PendingRequest
import app.net.message.RawNetworkResponse
import payload.EmptyPayload
import app.error.RequestSummary
import transport.DefaultResponseReader
import app.auth.session.NetworkResult
import transport.RequestUrl
import transport.ResponseReader
import java.io.IOException
import java.net.URL
import java.nio.charset.StandardCharsets
import java.util.Collections
import org.json.JSONException
import org.json.JSONObject

/**
 * Subclasses must implement getOperationName, prepareExtras and parseResult.
 */
abstract class GraphQLMSLVolleyRequest<T> : MSLVolleyRequest<T>() {
    /**
     * Overwritten on every reply whose header map is non-null, even with null when that header is
     * absent; a reply with a null map leaves the previous value in place.
     */
    private var responseCookie: String? = null
    /**
     * Holds a start timestamp while parseResponse runs and the elapsed milliseconds once a parse
     * succeeds; when parsing throws, it keeps the start timestamp.
     */
    private var parseTime: Long = 0L

    abstract fun getOperationName(): String

    /**
     * The value returned here goes both to client.buildUrl and into the RequestUrl, so one
     * override affects the endpoint and the request record.
     */
    open fun getPayload(): Any {
        return EmptyPayload.DEFAULT
    }

    /**
     * The body is a JSON object with one key whose value is the operation name. If put throws, the
     * error is logged and the empty object "{}" is still returned, which is not blank and so
     * passes the blank check in executeRequest.
     */
    override fun encodedParams(): String {
        val operationName = getOperationName()
        Log.debugFormatted(LOG_TAG, operationLogMessage, operationName)
        val jsonObject = JSONObject()
        try {
            jsonObject.put(operationNameKey, operationName)
        } catch (e: JSONException) {
            Log.error(LOG_TAG, jsonErrorMessage, e)
        }
        return jsonObject.toString()
    }

    /**
     * Takes no map; it runs after the superclass headers and the first extra are set and before
     * the second extra is added.
     */
    abstract fun prepareExtras()

    /**
     * Passed as the last argument to createMessageContext for every request of this subclass.
     */
    open fun shouldEncrypt(): Boolean {
        return false
    }

    /**
     * Final, so subclasses cannot drop the two extras; keys set here replace any equal keys in the
     * superclass map.
     */
    final override fun buildRequestHeaders(): MutableMap<String, String> {
        val headers: MutableMap<String, String> = super.buildRequestHeaders()
        headers[firstExtraKey] = firstExtraValue
        prepareExtras()
        headers[secondExtraKey] = secondExtraValue
        return headers
    }

    /**
     * Turns MSL failures into IOException, so callers only see a network-style error.
     */
    final override fun createPayload(headers: HashMap<String, String>): NetworkResult {
        return try {
            executeRequest(headers)
        } catch (e: MslErrorException) {
            handleMslError(e)
            throw IOException(e)
        } catch (e: MslException) {
            Log.error(LOG_TAG, mslExceptionMessage, e)
            val cause = e.cause
            // With no cause, ioCause is the MslException itself, which is not an IOException, so
            // it gets wrapped. When findIoCause returns an IOException, that exception is rethrown
            // unchanged instead of wrapped.
            val ioCause: Throwable? = if (cause == null) e else MSLVolleyRequest.findIoCause(cause)
            if (ioCause is IOException) {
                throw ioCause
            }
            throw IOException(e)
        }
    }

    final override fun execute() {
        // The cast requires the request queue agent to be a VolleyAgent; any other agent type
        // throws ClassCastException here.
        initUrl((this.requestQueueAgent as VolleyAgent).connectionHelper.getUrl().toExternalForm())
    }

    /**
     * Called by createPayload. The caller's map is changed in place and then passed on to
     * RequestSummary and RequestUrl, so later readers of that map see the merged entries.
     */
    fun executeRequest(dataMap: HashMap<String, String>): NetworkResult {
        Log.debugFormatted(LOG_TAG, simpleNameMessage, javaClass.simpleName)
        val networkBase: NetworkBase? = this.networkBase
        var headers: Map<String, String>?
        try {
            headers = f()
        } catch (th: Throwable) {
            Log.error(exceptionLogTag, mapFailureMessage, th)
            headers = null
        }
        dataMap.putAll(headers!!)
        val encodedParams = encodedParams()
        // Built only for debug logging.
        val requestSummary = RequestSummary(
            requestPath,
            if (c == 0) getMethodName else postMethodName, dataMap, null, encodedParams
        )
        // Only the endpoint and the summary are logged, and only when logging is enabled.
        if (Log.enabled) {
            Log.debug(LOG_TAG, "$endpointLogPrefix$url")
            Log.debug(LOG_TAG, "$requestLogPrefix$requestSummary")
        }
        var userId: String? = null
        var userCredential: UserCredential? = null
        val registry: MSLUserCredentialRegistry? = this.credentialRegistry
        // With no registry, userId and userCredential stay null and hasCredential is false in the
        // message context.
        if (registry != null) {
            userId = registry.getToken()
            userCredential = registry.getCredential()
            if (Log.enabled) {
                // Only the fixed prefixes are logged here, never the token or credential values.
                Log.debug(LOG_TAG, userIdLogPrefix)
                Log.debug(LOG_TAG, userTokenLogPrefix)
            }
        }
        val url = this.url
        // A blank request body is rejected.
        if (StringUtils.isBlankString(encodedParams)) {
            throw NullPointerException()
        }
        // These UTF-8 bytes are the message body handed to createMessageContext.
        val body = encodedParams.toByteArray(StandardCharsets.UTF_8)
        val hasCredential: Boolean = userCredential != null
        val payload = getPayload()
        val list: List<Any> = Collections.emptyList()
        val encrypt = shouldEncrypt()
        // The cast requires networkBase to be an MslClient; a null networkBase or any other type
        // fails here.
        val client = networkBase as MslClient
        val reader: ResponseReader = DefaultResponseReader(client)
        // The endpoint comes from the payload combined with this request's url, not from url
        // alone.
        val endpoint: URL = client.buildUrl(payload, url)
        val messageContext = client.createMessageContext(body, userId, userCredential, hasCredential, encrypt)
        // The pending request carries both the RequestUrl and the future returned by
        // mslControl.request; the reader reads its result from this object.
        val pendingRequest = PendingRequest()
        val requestUrl = RequestUrl(client.timeoutMs, client.connectionFactory, endpoint, dataMap, payload, list)
        pendingRequest.requestUrl = requestUrl
        pendingRequest.future = client.mslControl.request(client.mslContext, messageContext, requestUrl)
        try {
            return reader.read(pendingRequest)
        } finally {
            // Release runs whether read returns or throws, so each pending request is released
            // exactly once per call.
            RequestCleanup.release(pendingRequest)
        }
    }

    /**
     * Logs the reply headers, keeps the cookie, then builds the Response. Every failure comes back
     * as an error Response rather than a thrown exception.
     */
    final override fun a(networkResponse: NetworkResponse): Response<T> {
        super.a(networkResponse)
        val map = networkResponse.c
        if (map != null) {
            val timeHeader = map[timeHeaderName] as String?
            val sequenceHeader = map[sequenceHeaderName] as String?
            responseCookie = map[cookieHeaderName] as String?
            if (Log.enabled) {
                val sb: StringBuilder = StringBuilder()
                sb.append(responseLogPrefix)
                sb.append(timeHeader)
                sb.append(logFieldSeparator)
                sb.append(sequenceHeader)
                sb.append(logValueSeparator)
                sb.append(responseCookie)
                Log.debug(LOG_TAG, sb.toString())
            }
            if (!StringUtils.isBlankString(sequenceHeader)) {
                try {
                    java.lang.Long.parseLong(sequenceHeader)
                } catch (th: Throwable) {
                    Log.error(LOG_TAG, sequenceParseErrorMessage, th)
                }
            }
            if (!StringUtils.isBlankString(timeHeader)) {
                try {
                    java.lang.Long.parseLong(timeHeader)
                } catch (th: Throwable) {
                    Log.error(LOG_TAG, timeParseErrorMessage, th)
                }
            }
        } else {
            Log.warn(LOG_TAG, nullHeadersMessage)
        }
        // If building the RawNetworkResponse throws, the caller gets a ParseException response and
        // parseResponse never runs.
        val body: ByteArray? = networkResponse.b
        val rawNetworkResponse: RawNetworkResponse
        try {
            Log.debug(LOG_TAG, parseStartMessage)
            rawNetworkResponse = RawNetworkResponse(
                requestName,
                networkResponse.c,
                networkResponse.a,
                body
            )
        } catch (th: Throwable) {
            Log.error(LOG_TAG, rawResponseErrorMessage, th)
            val parseError = ParseException(th)
            return Response<T>(parseError)
        }
        val result: Any?
        try {
            result = parseResponse(rawNetworkResponse)
            if (Log.enabled) {
                Log.debugFormatted(LOG_TAG, parsedResultMessage, result)
            }
        } catch (e: Exception) {
            // A VolleyError thrown by parseResponse, such as a StatusCodeError rethrown there,
            // reaches the listener unchanged; any other exception is wrapped.
            if (e is VolleyError) {
                return Response<T>(e)
            }
            return Response<T>(VolleyError(e))
        }
        if (result == null) {
            return Response<T>(ParseException(nullResultMessage))
        }
        // The cast is unchecked under erasure, so listeners receive the String from parseResult
        // whatever T is.
        @Suppress("UNCHECKED_CAST")
        return Response<T>(result as T, null)
    }

    /**
     * Checks the status first, then maps the body through parseResult. A StatusCodeError is
     * rethrown without logging; other failures are logged, then passed on if they are a
     * VolleyError or wrapped if not.
     */
    @Throws(VolleyError::class)
    fun parseResponse(rawNetworkResponse: RawNetworkResponse): Any {
        val parseResult: String?
        parseTime = SystemClock.elapsedRealtime()
        try {
            checkStatusCode(rawNetworkResponse)
            parseResult = parseResult(rawNetworkResponse.bodyAsString())
        } catch (e: Exception) {
            val isStatusCodeError: Boolean = e is StatusCodeError
            if (!isStatusCodeError) {
                Log.errorWithCause(
                    exceptionLogTag, e,
                    errorMessagePrefix + e.message
                )
            }
            if (isStatusCodeError) {
                throw e
            }
            if (e is VolleyError) {
                throw e
            } else {
                throw VolleyError(e)
            }
        }
        // For example, a start of 1000 ms and an end of 1042 ms on the elapsedRealtime clock leave
        // parseTime at 42.
        parseTime = SystemClock.elapsedRealtime() - parseTime
        if (Log.enabled) {
            Log.verbose(LOG_TAG, elapsedTimeLogPrefix + parseTime + elapsedClassSeparator + javaClass)
        }
        // A null from parseResult becomes a ParsingException, so a successful return is never
        // null.
        if (parseResult != null) {
            return parseResult
        }
        throw ParsingException()
    }

    /**
     * Receives the reply body as a string; returning null marks the parse as failed.
     */
    abstract fun parseResult(str: String): String?

    companion object {
        // All of these are lateinit and are assigned only by initDecodedStrings; reading one
        // before that call would throw UninitializedPropertyAccessException.
        private lateinit var exceptionLogTag: String
        private lateinit var firstExtraKey: String
        private lateinit var firstExtraValue: String
        private lateinit var getMethodName: String
        private lateinit var jsonErrorMessage: String
        private lateinit var LOG_TAG: String
        private lateinit var mslExceptionMessage: String
        private lateinit var responseLogPrefix: String
        private lateinit var timeHeaderName: String
        private lateinit var timeParseErrorMessage: String

        private lateinit var nullHeadersMessage: String
        private lateinit var nullResultMessage: String
        private lateinit var operationLogMessage: String
        private lateinit var operationNameKey: String
        private lateinit var parseStartMessage: String

        private lateinit var parsedResultMessage: String
        private lateinit var parameterName: String
        private lateinit var postMethodName: String
        private lateinit var rawResponseErrorMessage: String
        private lateinit var sequenceHeaderName: String
        private lateinit var sequenceParseErrorMessage: String
        private lateinit var errorMessagePrefix: String
        private lateinit var secondExtraKey: String
        private lateinit var cookieHeaderName: String
        private lateinit var secondExtraValue: String
        private lateinit var endpointLogPrefix: String
        private lateinit var requestLogPrefix: String
        private lateinit var logFieldSeparator: String
        private lateinit var logValueSeparator: String
        private lateinit var userTokenLogPrefix: String
        private lateinit var userIdLogPrefix: String
        private lateinit var elapsedTimeLogPrefix: String
        private lateinit var elapsedClassSeparator: String
        private lateinit var mapFailureMessage: String
        private lateinit var simpleNameMessage: String
        private lateinit var requestName: String

        // Runs when the companion initializes, which happens before any instance method can read
        // these fields.
        init {
            initDecodedStrings(false)
        }

        @JvmStatic
        fun initDecodedStrings(reinit: Boolean) {
            if (reinit) {
                initDecodedStrings(false)
            }
            this.nullResultMessage = MslVolleyAgentListener.decodeString("")
            this.userIdLogPrefix = MslVolleyAgentListener.decodeString("")
            this.secondExtraKey = MslVolleyAgentListener.decodeString("")
            this.operationLogMessage = MslVolleyAgentListener.decodeString("")
            this.firstExtraKey = MslVolleyAgentListener.decodeString("")
            this.simpleNameMessage = MslVolleyAgentListener.decodeString("")
            this.sequenceParseErrorMessage = MslVolleyAgentListener.decodeString("")
            this.endpointLogPrefix = MslVolleyAgentListener.decodeString("")
            this.logFieldSeparator = MslVolleyAgentListener.decodeString("")
            this.parsedResultMessage = MslVolleyAgentListener.decodeString("")
            this.timeParseErrorMessage = MslVolleyAgentListener.decodeString("")
            this.requestName = MslVolleyAgentListener.decodeString("")
            this.elapsedTimeLogPrefix = MslVolleyAgentListener.decodeString("")
            this.parseStartMessage = MslVolleyAgentListener.decodeString("")
            this.errorMessagePrefix = MslVolleyAgentListener.decodeString("")
            this.cookieHeaderName = MslVolleyAgentListener.decodeString("")
            this.LOG_TAG = MslVolleyAgentListener.decodeString("")
            this.timeHeaderName = MslVolleyAgentListener.decodeString("")
            this.elapsedClassSeparator = MslVolleyAgentListener.decodeString("")
            this.getMethodName = MslVolleyAgentListener.decodeString("")
            this.postMethodName = MslVolleyAgentListener.decodeString("")
            this.requestLogPrefix = MslVolleyAgentListener.decodeString("")
            this.responseLogPrefix = MslVolleyAgentListener.decodeString("")
            this.operationNameKey = MslVolleyAgentListener.decodeString("")
            this.parameterName = MslVolleyAgentListener.decodeString("")
            this.exceptionLogTag = MslVolleyAgentListener.decodeString("")
            this.jsonErrorMessage = MslVolleyAgentListener.decodeString("")
            this.sequenceHeaderName = MslVolleyAgentListener.decodeString("")
            this.logValueSeparator = MslVolleyAgentListener.decodeString("")
            this.rawResponseErrorMessage = MslVolleyAgentListener.decodeString("")
            this.mslExceptionMessage = MslVolleyAgentListener.decodeString("")
            this.firstExtraValue = MslVolleyAgentListener.decodeString("")
            this.mapFailureMessage = MslVolleyAgentListener.decodeString("")
            this.userTokenLogPrefix = MslVolleyAgentListener.decodeString("")
            this.secondExtraValue = MslVolleyAgentListener.decodeString("")
            this.nullHeadersMessage = MslVolleyAgentListener.decodeString("")
        }
    }
}
