/*
 * Keeps one OkHttp WebSocket open to an endpoint chosen by environment, and reopens it after
 * closes and failures. Each connect runs three steps in an IO coroutine: fetchSessionAsync gets a
 * token and an encrypted nonce over GraphQL and decrypts the nonce through the MSL client,
 * buildHelloJson wraps both in a JSON hello, and openSocket opens the socket with the hello held
 * as pendingPayload. onOpen sends the hello, and a JSON reply that matches the app id, protocol
 * and type marks the connection AUTHENTICATED. All this state lives in connectionState, socket and
 * pendingPayload, and each callback first ignores events from a socket that is not the current
 * one. The ready flag set by disconnect decides whether onClosed reconnects, onFailure retries or
 * backs off, and connect refuses calls past ten within the rate limiter's window.
 */
package app.session

import app.util.StringDecoder

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.TrafficStats
import android.os.Handler
import android.os.SystemClock
import sdk.auth.GraphQLAuthClient
import backoff.BackoffPolicy
import com.netflix.cl.Logger
import com.netflix.cl.model.ErrorDetails
import com.netflix.cl.model.event.discrete.game.ErrorOccurred
import com.netflix.cl.model.game.ErrorType
import com.netflix.mediaclient.Log
import com.netflix.mediaclient.StatusCode
import com.netflix.mediaclient.service.NetflixPlatformProvider
import com.netflix.mediaclient.service.user.UserAgent
import com.netflix.mediaclient.util.Base64Codec
import com.netflix.mediaclient.util.NetworkUtils
import com.netflix.mediaclient.util.RateLimiter
import config.AppConfig
import app.diagnostics.CrashReporter
import app.drm.ServerUrls
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.manager.MslLicenseAgent
import app.manager.SessionHolder
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import org.json.JSONException
import org.json.JSONObject
import app.lifecycle.ActivityLifecycleTracker as AccountStore
import app.lifecycle.ErrorStatuses
import app.auth2.SessionTracker
import app.agent.AgentManager
import app.volley.VolleyAgent
import app.config.SocketClient
import java.security.KeyManagementException
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.random.Random

/**
 * A WebSocket client wrapper with auto-reconnect and backoff handling.
 */
class ReconnectingWebSocket(
    val context: Context,
    val handler: Handler,
    val clientId: String,
    val userAgent: UserAgent,
    val sessionStore: SessionHolder,
    eventSource: AccountStore,
    listener: SocketListener
) : WebSocketListener(), SocketClient {

    val eventSource: AccountStore = eventSource
    /**
     * Gets onClose on every disconnect, onConnected when a hello reply matches, and dispatch for
     * every other text message, including unparsable ones.
     */
    val listener: SocketCallbacks = listener

    /**
     * Only openSocket sets this and only disconnect clears it. Callbacks compare their WebSocket
     * with it to drop events from older sockets, and openSocket throws while it is still set.
     */
    var socket: WebSocket? = null
    
    // Payload pending flush upon successful socket opening.
    var pendingPayload: String? = null

    var closedFlag = false
    /**
     * Holds the single pending delayed reconnect, so that scheduleReconnect can cancel it before
     * posting a new one.
     */
    var reconnectTask: Runnable? = null

    val logTag = defaultLogTag
    val tokenHeaderName = tokenHeaderText
    val clientIdHeaderName = clientIdHeaderText
    val deviceHeaderName = deviceHeaderText
    val tokenValue = tokenValueText
    val deviceHeaderValue = deviceValueText
    val closeCode = 1000 // Standard WebSocket normal-closure code
    val expectedPong = expectedPongText
    val pingText = heartbeatText


    /**
     * Number of immediate retries onFailure allows. After errorCode has been raised to 1, 2 or 3
     * it reconnects at once. From 4 on it defers to backoffPolicy.
     */
    val maxRetries = 4
    /**
     * Used as the wait after timeoutRunnable sends pingText. If no message arrives within these 5
     * s, pingRunnable drops the socket.
     */
    val pingIntervalMs = 5000L
    /**
     * Used as the idle time after the last received message before timeoutRunnable sends pingText.
     * 300000 ms is 5 minutes.
     */
    val pongTimeoutMs = 300000L
    val initialBackoffMs = 1000
    val backoffJitter = 0.5
    val backoffMultiplier = 2.0
    val maxBackoffMs = 60000
    val backoffWindowMs = 900000

    /**
     * Passes these five values to BackoffPolicy in this order: 1000 ms, 0.5, 2.0, 60000 ms (one
     * minute) and 900000 ms (15 minutes). onOpen resets the policy, and onFailure consults it only
     * after the immediate retries are spent.
     */
    fun createBackoffPolicy() = BackoffPolicy(
        initialBackoffMs,
        backoffJitter,
        backoffMultiplier,
        maxBackoffMs,
        backoffWindowMs
    )

    /**
     * connect keeps count and windowStart here. Every call raises count, even refused ones, and
     * windowStart is taken when count reaches 1. The constructor gets one minute in milliseconds.
     */
    val rateLimiter = RateLimiter(
        TimeUnit.MINUTES.toMillis(1)
    )
    /**
     * closeCount rises on each expectedPong reply and pingCount on each pingText received.
     */
    val counters = ConnectionCounters()

    /**
     * Shared by connect, disconnect, openSocket and the socket callbacks. It holds status,
     * timings, the ready flag that lets onClosed reconnect, the connected flag that onClosed
     * passes on as force, and the errorCode failure counter.
     */
    val connectionState = ConnectionInfo()
    val networkListener = UserStatusCallbacks()

    /**
     * Makes start act only on its first call.
     */
    val started = AtomicBoolean(false)

    val backoffPolicy = createBackoffPolicy()

    /**
     * A delay of zero or less schedules nothing. A new call cancels the previous pending
     * reconnect, so at most one is queued on handler. When it runs it skips connect if
     * connectionState reports isTerminal by then, and the reason string carries the delay.
     */
    fun scheduleReconnect(afterMs: Long) {
        if (afterMs <= 0) return
        reconnectTask?.let { handler.removeCallbacks(it) }
        reconnectTask = Runnable {
            if (!connectionState.isTerminal) {
                connect(reconnectPrefix + "$afterMs" + reconnectSuffix, false)
            }
        }
        handler.postDelayed(reconnectTask!!, afterMs)
    }

    /**
     * Runs when no message has arrived within pingIntervalMs after a ping. It closes with force
     * true, so the resulting onClosed reconnects, and then re-arms timeoutRunnable for another
     * pongTimeoutMs.
     */
    val pingRunnable: Runnable = Runnable {
        Log.debug(logTag, timeoutMessage)
        disconnect(timeoutReconnectReason, true, false)
        Log.debug(logTag, heartbeatMessage)
        handler.postDelayed(timeoutRunnable, pongTimeoutMs)
    }

    /**
     * Arms pingRunnable first and only then tries to ping. Example: after 300000 ms without a
     * message this sends pingText, and if nothing arrives within 5000 ms the socket is dropped.
     * The ping is sent only while both socket and pendingPayload are set.
     */
    val timeoutRunnable = Runnable {
        handler.postDelayed(pingRunnable, pingIntervalMs)

        if (socket != null && pendingPayload != null) {
            socket?.send(pingText)
        } else {
            Log.warn(logTag, noSocketMessage)
        }
    }
    /**
     * Registered with eventSource in start and given this instance.
     */
    val sessionListener = ProviderListener(this)

    /**
     * Synchronized, but the lock covers only the checks. The coroutine it launches fetches, builds
     * and opens the socket after connect has returned.
     */
    @Synchronized
    fun connect(reason: String?, force: Boolean) {
        Log.debug(logTag, connectPrefix + reason)

        // Example: calls 1 to 10 inside the window go through and call 11 is refused. Once more
        // than the window has passed since windowStart, the first check fails, count is reset to
        // 0, and the next call starts a new window.
        rateLimiter.count++
        if (rateLimiter.count == 1) {
            rateLimiter.windowStart = System.currentTimeMillis()
        }

        if (rateLimiter.count > 10 &&
            System.currentTimeMillis() - rateLimiter.windowStart <= rateLimiter.windowMs
        ) {
            val windowSeconds = TimeUnit.MILLISECONDS.toSeconds(
                System.currentTimeMillis() - rateLimiter.windowStart
            )
            Log.errorFormatted(
                rateLimitLogTag,
                rateLimitExceededFormat,
                rateLimiter.count,
                windowSeconds
            )

            Log.info(logTag, rateLimitedMessage)
            return
        }

        if (System.currentTimeMillis() - rateLimiter.windowStart > rateLimiter.windowMs) {
            Log.info(rateLimitLogTag, rateLimitResetMessage)
            rateLimiter.count = 0
        }

        // When connectionState reports isTerminal, nothing is started, and the rate limiter has
        // already counted this call.
        if (connectionState.isTerminal) {
            Log.debug(logTag, alreadyPendingMessage)
            return
        }

        // Set before the coroutine runs, so onClosing treats a close during setup as unexpected.
        connectionState.status = ConnectionStatus.ACTIVE

        // Any exception from the three steps ends here as status FAILED. Causes include a token,
        // GraphQL or decrypt failure, a JSON error, or openSocket finding a socket still set. No
        // retry is scheduled from here.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val (id, payloadFromApi) = fetchSessionAsync(this@ReconnectingWebSocket)
                val json = buildHelloJson(
                    this@ReconnectingWebSocket,
                    id to payloadFromApi
                )
                openSocket(this@ReconnectingWebSocket, force, json)
            } catch (e: Exception) {
                // No socket was opened: the next connect may try again.
                Log.logError(logTag, e, failureNoResponseMessage)
                connectionState.status = ConnectionStatus.FAILED
            }
        }
    }

    /**
     * force is stored as ready and decides whether the coming onClosed reconnects. closed is
     * stored as connected, which onClosed passes on as force. The defaults (true, false) therefore
     * lead to a reconnect.
     */
    @Synchronized
    fun disconnect(reason: String? = null, force: Boolean = true, closed: Boolean = false) {
        Log.debug(logTag, disconnectPrefix + reason)
        connectionState.status = ConnectionStatus.IDLE
        connectionState.lastTime = 0
        connectionState.connected = closed
        connectionState.ready = force

        // Clearing socket right after close makes this socket's later onClosing look stale, while
        // its onClosed still passes the check because socket is then null.
        socket?.close(closeCode, reason)
        socket = null
        // Clearing pendingPayload also stops timeoutRunnable from sending pings until openSocket
        // sets it again.
        pendingPayload = null
        
        listener.onClose()
    }

    /**
     * Registers sessionListener, this handler, networkListener and a network callback for networks
     * with internet capability. A failure in the connectivity registration is logged and sent as a
     * network ErrorOccurred event, and start does not throw.
     */
    fun start() {
        if (started.get()) return

        started.set(true)
        Log.debug(logTag, startMessage)

        eventSource.addStateListener(sessionListener)
        UserStatusCallbacks.defaultLogger.setHandler(this)
        userAgent.addListener(networkListener)
        
        Log.debug(logTag, registeringNetworkMessage)

        runCatching {
            val manager = context.getSystemService(ConnectivityManager::class.java)
            val builder = NetworkRequest.Builder()
            builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)

            val request = builder.build()
            manager as ConnectivityManager
            val networkCallback = NetworkStateCallback(this)

            manager.registerNetworkCallback(request, networkCallback)
        }.onFailure {
            Log.logError(logTag, it, startupLogTag)
            Logger.INSTANCE.logEvent(ErrorOccurred(
                null,
                ErrorType.network,
                ErrorDetails(startupLogTag, startupLogTag, null, Log.getStackTraceString(it), null),
                NetflixPlatformProvider.gamePlaySessionId
            ))
        }
    }

    /**
     * Skips only when a different socket is current. After disconnect, socket is null, so the old
     * socket's close is handled. Each handled close counts in attempts and reconnects when ready
     * is set.
     */
    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
        if (socket != null && socket != webSocket) {
            Log.verbose(logTag, staleCloseMessage)
            return
        }

        Log.debug(logTag, closedPrefix + code + codeReasonSeparator + reason)
        connectionState.status = ConnectionStatus.CLOSED
        connectionState.attempts++

        if (connectionState.ready) {
            connectionState.startTime = SystemClock.elapsedRealtime()
            Log.debug(logTag, reconnectingMessage)
            connect(closeReason, connectionState.connected)
        } else {
            Log.warn(logTag, noReconnectMessage)
        }
    }

    /**
     * Handles a close begun by the peer on the current socket. A status of CLOSED or IDLE is only
     * logged. Any other status leads to disconnect with force true, which makes onClosed
     * reconnect.
     */
    @Synchronized
    override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
        if (socket != webSocket) {
            Log.verbose(logTag, closingPrefix + code + codeReasonSeparator + reason)
            return
        }

        Log.debug(logTag, closingStatePrefix + code + codeReasonSeparator + reason)
        val status = connectionState.status
        when (status) {
            ConnectionStatus.CLOSED -> {
                Log.debug(logTag, closingStateMessage)
            }
            ConnectionStatus.IDLE -> {
                Log.debug(logTag, closedStateMessage)
            }
            else -> {
                disconnect(unknownCloseReason)
            }
        }
    }

    /**
     * After disconnect, the order of checks is: no network means no retry, a 401 means an
     * immediate connect, and otherwise an immediate retry, then backoff, then giving up.
     */
    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
        if (socket != webSocket) {
            Log.verbose(logTag, staleFailureMessage)
            return
        }

        // disconnect is called with force true here, so ready is set and a later onClosed may also
        // call connect. The rate limiter in connect caps the calls.
        connectionState.status = ConnectionStatus.FAILED

        if (response != null) {
            Log.logThrowable(
                logTag,
                t,
                failureCodePrefix + response.code + responseMessageSeparator + response.message
            )
        } else {
            Log.logError(logTag, t, failureNoResponseMessage)
        }

        disconnect(failureReason)

        if (!NetworkUtils.isNetworkAvailable(context)) {
            Log.debug(this.logTag, noNetworkMessage)
            return
        }
        val statusCode = response?.code
        // Raised on every failure while a network is present. Only an expectedPong reply sets it
        // back to 0, and onOpen does not.
        connectionState.errorCode++

        if (statusCode != null && statusCode == 401) {
            val message = unauthorizedErrorText
            Log.debug(this.logTag, message)
            Log.errorFormatted(authLogTag, unauthorizedLogMessage, message)
            CrashReporter.reportException(Throwable(message))
            connect(authFailureReason, false)
        } else {
            Log.verbose(this.logTag, failureRetryMessage)

            // With maxRetries 4, errorCode values 1, 2 and 3 retry at once, and the reason names
            // the attempt and the limit.
            if (connectionState.errorCode < maxRetries) {
                connect(
                    retryPrefix + connectionState.errorCode + retryLimitSeparator + maxRetries + ')',
                    false
                )
            } else if (!NetworkUtils.isNetworkAvailable(context)) {
                Log.debug(this.logTag, noNetworkBackoffMessage)
            } else if (backoffPolicy.canRetry()) {

                // Reached only when errorCode is 4 or more, a network is present and backoffPolicy
                // still allows a retry. The delay is posted through scheduleReconnect.
                val interval = backoffPolicy.nextBackoffMs()
                Log.debug(
                    this.logTag,
                    backoffPrefix + maxRetries + backoffSeparator + interval + backoffSuffix
                )

                scheduleReconnect(interval)
            } else {
                Log.warn(this.logTag, noBackoffMessage)
            }
        }
    }

    /**
     * Every text message on the current socket restarts the heartbeat. The trimmed text is then
     * checked against expectedPong, then pingText, and otherwise parsed as JSON.
     */
    override fun onMessage(webSocket: WebSocket, text: String) {
        if (socket != webSocket) {
            Log.verbose(logTag, staleMessageText)
            return
        }

        Log.debug(logTag, messagePrefix + text)
        // Removing both runnables cancels any pending ping or drop, so only one fresh idle timer
        // of pongTimeoutMs stays queued.
        handler.removeCallbacks(pingRunnable)
        handler.removeCallbacks(timeoutRunnable)

        Log.debug(logTag, heartbeatMessage)
        handler.postDelayed(timeoutRunnable, pongTimeoutMs)

        val trimmed = text.trim()
        when {
            // Clears the failure counter and then calls disconnect with the default force true, so
            // the socket closes and onClosed reconnects.
            trimmed == expectedPong -> {
                Log.verbose(logTag, pingMessage)
                counters.closeCount++
                connectionState.errorCode = 0
                disconnect(pingReason)
            }
            trimmed == pingText -> {
                Log.debug(logTag, pongMessage)
                counters.pingCount++
            }
            else -> {
                // Parses the untrimmed text. A reply counts as the hello answer only when the app
                // id and protocol equal the values buildHelloJson sends and the type matches
                // expectedType, ignoring case. Anything else, including invalid JSON, goes to
                // listener.dispatch.
                try {
                    val json = JSONObject(text)
                    if (json.optString(appIdKey) != AppConfig.instance.appId() ||
                        json.optString(protocolKey) != protocolValue) {
                        listener.dispatch(text)
                        return
                    }
                    if (!json.optString(typeKey).equals(expectedType, ignoreCase = true)) {
                        listener.dispatch(text)
                        return
                    }
                } catch (e: JSONException) {
                    Log.errorFormatted(logTag, parseErrorTag + text, e)
                    listener.dispatch(text)
                    return
                }
                Log.debug(logTag, helloReceivedMessage)
                connectionState.status = ConnectionStatus.AUTHENTICATED
                listener.onConnected(connectionState)
            }
        }
    }

    /**
     * Binary frames are only logged as hex and never passed to listener.
     */
    override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
        if (socket != webSocket) {
            Log.verbose(logTag, staleMessageText)
        } else {
            val message = binaryMessagePrefix + bytes.hex() + binaryMessageSuffix
            Log.verbose(logTag, message)
        }
    }

    /**
     * Sends the held hello as the socket's first message, marks the socket ACTIVE and records the
     * open time. It resets backoffPolicy and clears connected, so a later onClosed reconnects with
     * force false unless disconnect sets it again.
     */
    @Synchronized
    override fun onOpen(webSocket: WebSocket, response: Response) {
        if (socket != webSocket) {
            Log.verbose(logTag, staleOpenMessage)
            return
        }

        Log.debug(logTag, openMessage)

        pendingPayload?.let {
            Log.debug(logTag, pendingPayloadPrefix + it)
            webSocket.send(it)
        }

        connectionState.status = ConnectionStatus.ACTIVE
        connectionState.lastTime = SystemClock.elapsedRealtime()
        backoffPolicy.reset()
        Log.debug(
            logTag,
            connectionStatusPrefix + connectionState.elapsed + statusSuffix
        )
        connectionState.connected = false
    }

    /**
     * Returns false when there is no socket. Otherwise it returns OkHttp's result, which is false
     * when the socket is closing or its outgoing queue is full.
     */
    override fun send(text: String): Boolean = socket?.send(text) ?: false

    /**
     * Each constant below is decoded once, when the companion object is first initialised.
     */
    companion object {
        private val deviceValueText = StringDecoder.decode("")
        private val tokenHeaderText = StringDecoder.decode("")
        private val pendingPayloadPrefix = StringDecoder.decode("")
        private val connectionStatusPrefix = StringDecoder.decode("")
        private val startupLogTag = StringDecoder.decode("")
        private val defaultLogTag = StringDecoder.decode("")
        private val connectPrefix = StringDecoder.decode("")
        private val expectedPongText = StringDecoder.decode("")
        private val reconnectPrefix = StringDecoder.decode("")
        private val secondKey = StringDecoder.decode("")
        private val headerLogPrefix = StringDecoder.decode("")
        private val parseErrorTag = StringDecoder.decode("")
        private val responseSeparator = StringDecoder.decode("")
        private val messagePrefix = StringDecoder.decode("")
        private val backoffPrefix = StringDecoder.decode("")
        private val failureReason = StringDecoder.decode("")
        private val alternateUrl2 = StringDecoder.decode("")
        private val deviceHeaderText = StringDecoder.decode("")
        private val noReconnectMessage = StringDecoder.decode("")
        private val noNetworkBackoffMessage = StringDecoder.decode("")
        private val appIdKey = StringDecoder.decode("")
        private val alternateUrl1 = StringDecoder.decode("")
        private val missingPayloadMessage = StringDecoder.decode("")
        private val backoffSeparator = StringDecoder.decode("")
        private val alreadyPendingMessage = StringDecoder.decode("")
        private val noBackoffMessage = StringDecoder.decode("")
        private val alternateUrl3 = StringDecoder.decode("")
        private val reconnectingMessage = StringDecoder.decode("")
        private val closeReason = StringDecoder.decode("")
        private val backoffSuffix = StringDecoder.decode("")
        private val helloReceivedMessage = StringDecoder.decode("")
        private val timeoutReconnectReason = StringDecoder.decode("")
        private val errorTag = StringDecoder.decode("")
        private val failureCodePrefix = StringDecoder.decode("")
        private val authLogTag = StringDecoder.decode("")
        private val responsePrefix = StringDecoder.decode("")
        private val alreadyOpenMessage = StringDecoder.decode("")
        private val statusErrorPrefix = StringDecoder.decode("")
        private val fetchStartMessage = StringDecoder.decode("")
        private val clientKey = StringDecoder.decode("")
        private val unknownCloseReason = StringDecoder.decode("")
        private val staleFailureMessage = StringDecoder.decode("")
        private val tokenValueText = StringDecoder.decode("")
        private val rateLimitLogTag = StringDecoder.decode("")
        private val protocolValue = StringDecoder.decode("")
        private val firstKey = StringDecoder.decode("")
        private val closedPrefix = StringDecoder.decode("")
        private val connectivityServiceName = StringDecoder.decode("")
        private val noNetworkMessage = StringDecoder.decode("")
        private val pongMessage = StringDecoder.decode("")
        private val reconnectSuffix = StringDecoder.decode("")
        private val missingIdMessage = StringDecoder.decode("")
        private val urlSeparator = StringDecoder.decode("")
        private val defaultUrl = StringDecoder.decode("")
        private val failureNoResponseMessage = StringDecoder.decode("")
        private val clientIdHeaderText = StringDecoder.decode("")
        private val binaryMessagePrefix = StringDecoder.decode("")
        private val clientIdValue = StringDecoder.decode("")
        private val decodeErrorPrefix = StringDecoder.decode("")
        private val rateLimitedMessage = StringDecoder.decode("")
        private val responseMessageSeparator = StringDecoder.decode("")
        private val failureRetryMessage = StringDecoder.decode("")
        private val binaryMessageSuffix = StringDecoder.decode("")
        private val staleCloseMessage = StringDecoder.decode("")
        private val nonceKey = StringDecoder.decode("")
        private val closingStatePrefix = StringDecoder.decode("")
        private val pingMessage = StringDecoder.decode("")
        private val heartbeatText = StringDecoder.decode("")
        private val expectedType = StringDecoder.decode("")
        private val retryLimitSeparator = StringDecoder.decode("")
        private val timeoutMessage = StringDecoder.decode("")
        private val closingPrefix = StringDecoder.decode("")
        private val headerSeparator = StringDecoder.decode("")
        private val pingReason = StringDecoder.decode("")
        private val rateLimitResetMessage = StringDecoder.decode("")
        private val authFailureReason = StringDecoder.decode("")
        private val unauthorizedErrorText = StringDecoder.decode("")
        private val urlLogPrefix = StringDecoder.decode("")
        private val registeringNetworkMessage = StringDecoder.decode("")
        private val requestErrorMessage = StringDecoder.decode("")
        private val disconnectPrefix = StringDecoder.decode("")
        private val heartbeatMessage = StringDecoder.decode("")
        private val rateLimitExceededFormat = StringDecoder.decode("")
        private val openMessage = StringDecoder.decode("")
        private val startMessage = StringDecoder.decode("")
        private val codeReasonSeparator = StringDecoder.decode("")
        private val closingStateMessage = StringDecoder.decode("")
        private val unauthorizedLogMessage = StringDecoder.decode("")
        private val noSocketMessage = StringDecoder.decode("")
        private val staleOpenMessage = StringDecoder.decode("")
        private val staleMessageText = StringDecoder.decode("")
        private val retryPrefix = StringDecoder.decode("")
        private val closedStateMessage = StringDecoder.decode("")
        private val typeKey = StringDecoder.decode("")
        private val statusSuffix = StringDecoder.decode("")
        private val protocolKey = StringDecoder.decode("")

        /** Header names are emptied strings, which OkHttp refuses: a header without a name is left out. */
        private fun Request.Builder.addNamedHeader(name: String, value: String) =
            if (name.isEmpty()) this else addHeader(name, value)

        /**
         * The pair is the token and the re-encoded decrypted nonce from fetchSessionAsync. putOpt
         * adds no entry when the value is null.
         */
        @Throws(JSONException::class)
        fun buildHelloJson(
            session: ReconnectingWebSocket,
            pair: Pair<String, String>
        ): String = session.run {
            val json = JSONObject().apply {
                putOpt(appIdKey, AppConfig.instance.appId())
                putOpt(protocolKey, protocolValue)
                putOpt(clientKey, clientIdValue)
                // nextInt(from, until) excludes until, so the number lies between 20001 and
                // Int.MAX_VALUE - 1.
                putOpt(nonceKey, Random.Default.nextInt(20001, Int.MAX_VALUE))
                putOpt(firstKey, pair.first)
                putOpt(secondKey, pair.second)
            }
            json.toString()
        }

        @Throws(
            KeyManagementException::class,
            KeyStoreException::class,
            NoSuchAlgorithmException::class,
            NoSuchProviderException::class
        )
        /**
         * Builds a new OkHttpClient on every call, with cookies handled by UserCookieJar for the
         * user agent. It sets connected from force, then opens the socket with this instance as
         * listener and stores payload for onOpen to send.
         */
        fun openSocket(session: ReconnectingWebSocket, force: Boolean, payload: String?) {
            val okHttpClient = OkHttpClient()
            val newBuilder = okHttpClient.newBuilder()
            val userCookieJar = UserCookieJar(session.userAgent)
            
            newBuilder.cookieJar(userCookieJar)
            val websocketClient = newBuilder.build()
            
            // Determine URL based on environment
            var endpoint = defaultUrl
            // Ordinals 0 to 3 pick one of four URLs, and any other ordinal keeps defaultUrl.
            when (ServerUrls.getEnvironment(session.context).ordinal) {
                0 -> endpoint = defaultUrl
                1 -> endpoint = alternateUrl1
                2 -> endpoint = alternateUrl2
                3 -> endpoint = alternateUrl3
            }
            // The environments' URLs are emptied strings: the platform's server setting, which the requests use, stands in for them.
            if (endpoint.isEmpty()) {
                val volley = ((session.sessionStore as MslLicenseAgent).manager as AgentManager).getAgent(VolleyAgent::class.java) as VolleyAgent
                endpoint = volley.connectionHelper.buildUrl(endpoint)
            }
            
            Log.debug(session.logTag, urlLogPrefix + endpoint + urlSeparator + session.tokenValue)
            
            val request = Request.Builder()
                .url(endpoint)
                .addNamedHeader(session.tokenHeaderName, session.tokenValue)
                .addNamedHeader(session.clientIdHeaderName, session.clientId)
                .addNamedHeader(session.deviceHeaderName, session.deviceHeaderValue)
                .build()
            
            // Set before the check below, so it changes even when the call then throws.
            session.connectionState.connected = force
            
            for ((key, value) in request.headers) {
                Log.debug(session.logTag, headerLogPrefix + key + headerSeparator + value)
            }
            
            // Tags the calling thread's network traffic for TrafficStats accounting.
            TrafficStats.setThreadStatsTag(0)
            
            // The exception reaches the catch in connect, which sets status FAILED.
            if (session.socket != null) {
                throw IllegalStateException(alreadyOpenMessage)
            }
            
            // newWebSocket starts connecting asynchronously. onOpen later checks its socket
            // against this field and sends pendingPayload.
            session.socket = websocketClient.newWebSocket(request, session)
            session.pendingPayload = payload
        }

        /**
         * Runs on the IO coroutine that connect starts. The token and decrypt steps report their
         * errors through mslClient with the current session id before rethrowing, and the other
         * failures throw RuntimeException. connect turns any of these into status FAILED.
         */
        suspend fun fetchSessionAsync(
            session: ReconnectingWebSocket
        ): Pair<String, String> = session.run {
            Log.debug(logTag, fetchStartMessage)

            val mslClient = sessionStore as MslLicenseAgent
            // Encodes the token store's current token and hands it to GraphQLAuthClient.
            val token = try {
                val tokenStore = mslClient.mslClient.tokenStore
                tokenStore.encode(tokenStore.current())
            } catch (error: Exception) {
                Log.errorFormatted(errorTag, requestErrorMessage, error)
                mslClient.reportError(
                    ErrorStatuses.TOKEN_FAILURE,
                    ((mslClient.manager as AgentManager).getAgent(SessionTracker::class.java) as SessionTracker).currentSessionId(),
                    error
                )
                throw error
            }

            val gqlClient = GraphQLAuthClient(userAgent.getGraphQLRepository()!!, token)
            val response = gqlClient.fetchAuthResult()
            // A non-OK status, a null token or a null nonce each abort with their own message.
            if (response.statusCode != StatusCode.OK) {
                val msg = statusErrorPrefix + response.statusCode.toString()
                Log.debug(logTag, msg)
                throw RuntimeException(msg)
            }
            if (response.token == null) {
                Log.debug(logTag, missingIdMessage)
                throw RuntimeException(missingIdMessage)
            }
            if (response.nonce == null) {
                Log.debug(logTag, missingPayloadMessage)
                throw RuntimeException(missingPayloadMessage)
            }

            // The nonce arrives Base64-encoded. It is decoded, decrypted through the MSL client,
            // and the plain bytes are encoded back to Base64 for the hello.
            val bytes = Base64Codec.decode(response.nonce)
            var decrypted: ByteArray? = null
            try {
                decrypted = mslClient.mslClient.decrypt(bytes)
            } catch (error: Exception) {
                Log.errorFormatted(errorTag, decodeErrorPrefix + bytes, error)
                mslClient.reportError(
                    ErrorStatuses.DECRYPT_FAILURE,
                    ((mslClient.manager as AgentManager).getAgent(SessionTracker::class.java) as SessionTracker).currentSessionId(),
                    error
                )
                throw error
            }
            val decodedStr = Base64Codec.encode(decrypted)
            Log.debug(
                logTag,
                responsePrefix + responseSeparator + response.nonce
            )
            // The null checks above make token non-null here. It becomes first in the pair, and
            // the decrypted nonce becomes second.
            response.token!! to decodedStr
        }
    }
}
