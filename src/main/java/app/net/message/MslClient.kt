/*
 * Sends message headers and secured request bodies to the server through an MslControl, and keeps
 * a per-user token map in private shared preferences. Property initializers run in declaration
 * order. The token store and encoder context exist before the session context, which loads the
 * saved state into the store while it is built. The control is created from that context
 * afterwards, and reordering these properties would break that chain. Every reply's headers pass
 * through send to the token handler, whatever the reply's status.
 */
package app.net.message

import android.content.Context
import app.auth.session.NetworkResult
import app.auth.session.SessionTokenHandler
import app.json.HeaderData
import app.manager.MslClientContext
import app.manager.MslClientConfig
import app.auth.RoleAccessGuard
import app.protocol.Message
import app.volley.VolleyAgent
import com.netflix.mediaclient.Log
import com.netflix.mediaclient.util.Base64Codec
import com.netflix.msl.MslControl
import com.netflix.msl.MslStore
import crypto.UserCredential
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import msl.entity.EntityAuthScheme
import msl.entity.RsaEntityAuthFactory
import java.nio.charset.StandardCharsets
import org.json.JSONObject
import services.KeyType
import services.ServiceLocator
import services.SessionInfo

/**
 * The message security client of the session agent: builds message headers, sends them and the secured
 * requests' bodies to the server through the control, and keeps the users' tokens in its store.
 */
class MslClient(val clientContext: MslClientContext, val config: MslClientConfig) : NetworkBase, ServiceLocator {
    /**
     * Per-user tokens, kept in the private msl_store preferences; exchange adds to it and
     * clearState empties it.
     */
    val userStore: MslStore = MslStore(config.context.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE))
    /** The servers' public keys, kept across runs. */
    val ecKeyStore = app.keys.EcKeyStore(this, config)
    val rsaKeyStore = app.keys.RsaKeyStore(this, config)
    /**
     * One encoder context shared by the token store and the session context, so both encode the
     * same way.
     */
    private val encoderContext = msl.encoding.EncoderContext()
    /** The token store, loaded with what the last run saved. */
    @JvmField val cacheStore = app.keys.PersistedMslStore(config.context, config, encoderContext)
    /** The context the stored tokens are restored in; its entity authentication checks a server against the stored keys. */
    val sessionContext: SessionMslContext = SessionMslContextBuilder()
        .addEntityAuthFactories(mapOf(EntityAuthScheme.defaultScheme to RsaEntityAuthFactory(ecKeyStore, RoleAccessGuard(listOf(EntityAuthScheme.defaultScheme)))))
        .setStore(cacheStore)
        .setEncoderContext(encoderContext)
        .build()
        .also { cacheStore.loadState(it) }
    /** Carries the requests; what an exchange brings is kept in the session context's store (the token store). */
    val mslControl = MslControl(TIMEOUT_MS, sessionContext)
    /** Set by the first logout a message-security error asks for. */
    @JvmField val logoutFlag = java.util.concurrent.atomic.AtomicBoolean(false)
    val mslContext: MslClientContext
        get() = clientContext
    /** The connect and read timeout of the secured requests, in ms. */
    val timeoutMs: Int = TIMEOUT_MS
    /**
     * The cast means only http or https URLs can be opened; any other scheme throws
     * ClassCastException.
     */
    val connectionFactory: (URL) -> HttpURLConnection = { it.openConnection() as HttpURLConnection }
    /** Told the tokens (device id, SSO) each server reply carries in its headers. */
    private val tokenHandler = SessionTokenHandler(clientContext)

    /** Hands the headers of a server reply to the token handler. */
    fun onReplyHeaders(headers: Map<String, String>) = tokenHandler.onTokensUpdated(headers.mapValues { listOf(it.value) })

    /** A message header carrying the payload (base64), or none. */
    fun buildRequest(payload: ByteArray?): HeaderData? {
        // With a payload, the header becomes {"payload":{"data":"<base64>"}}; with null it stays
        // an empty JSON object.
        val header = JSONObject()
        if (payload != null) {
            header.put(PAYLOAD_KEY, JSONObject().put(DATA_KEY, Base64Codec.encode(payload)))
        }
        return HeaderData(header)
    }

    /** Forgets the users: their cached sessions and their tokens. */
    fun clearState() {
        // Clears the user map first, then the persisted user id tokens, so no token for any user
        // survives.
        userStore.clear()
        cacheStore.removeAllUserIdTokens()
    }

    /** The control exchanges no keys, so there is no key-exchange session of either kind. */
    override fun getSession(type: KeyType): SessionInfo? = null

    /** Told each attempt of the session agent's exchange; nothing keeps the count. */
    fun onAttempt(attempt: Int) = Unit

    fun onAttemptsExhausted(attempts: Int, cause: Throwable) {
        Log.error(TAG, "message exchange failed after $attempts attempts", cause)
    }

    /** Sends a message header for the user (or none) and returns the server's header. */
    fun exchange(userId: String?, request: HeaderData): HeaderData {
        // The user id goes in the MslControl user id header only when one is given; otherwise the
        // request carries no headers.
        val headers = HashMap<String, String>()
        if (userId != null) {
            headers[MslControl.USER_ID_HEADER] = userId
        }
        val reply = send(serverUrl().toString(), headers, request.toString().toByteArray(StandardCharsets.UTF_8))
        // Any status of 400 or more ends in an IOException, e.g. "server status 404" for a 404.
        // Lower statuses are parsed as a reply.
        if (reply.statusCode >= 400) {
            throw IOException("server status " + reply.statusCode)
        }
        // A body that is not a JSON object throws JSONException here.
        val header = JSONObject(String(reply.body, StandardCharsets.UTF_8))
        // The token is stored only when a user was named and the reply has userIdToken; otherwise
        // the user store is left as it was.
        if (userId != null && header.has(USER_ID_TOKEN_KEY)) {
            userStore.addUser(userId, header.getString(USER_ID_TOKEN_KEY))
        }
        return HeaderData(header)
    }

    override fun send(url: String, headers: Map<String, String>, body: ByteArray): NetworkResult {
        val reply = mslControl.request(URL(url), headers, body)
        // Headers reach the token handler before exchange checks the status, so tokens in a 4xx or
        // 5xx reply are still taken.
        onReplyHeaders(reply.headers)
        return NetworkResult(reply.statusCode, reply.headers, reply.body)
    }

    /** The endpoint of a secured request: its own URL (no payload names another). */
    fun buildUrl(payload: Any, url: String?): URL = URL(url)

    /** The message of one secured request: its body, for the user (or none). */
    fun createMessageContext(body: ByteArray, userId: String?, userCredential: UserCredential?, hasCredential: Boolean, encrypt: Boolean): Message =
        RequestMessageContextBuilder().setHost(userId).setBody(if (hasCredential) userCredential else null).setPayload(body).build()

    /**
     * Requires the config's request queue agent to be a VolleyAgent; any other agent throws
     * ClassCastException.
     */
    private fun serverUrl(): URL = (config.requestQueueAgent as VolleyAgent).connectionHelper.getUrl()

    companion object {
        private const val TAG = "MslClient"
        private const val STORE_NAME = "msl_store"
        // Ten seconds, used for the control and exposed as timeoutMs.
        private const val TIMEOUT_MS = 10000
        private const val PAYLOAD_KEY = "payload"
        private const val DATA_KEY = "data"
        private const val USER_ID_TOKEN_KEY = "userIdToken"
    }
}
