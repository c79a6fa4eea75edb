/*
 * Stand-in for the game's server (not rebuilt): it listens on 127.0.0.1 and answers what the SDK sends,
 * computing each answer from the request and a small in-memory state.
 */
package server

import com.netflix.msl.MslControl
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.nio.charset.StandardCharsets
import java.util.ArrayDeque
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import javax.imageio.ImageIO
import org.json.JSONArray
import org.json.JSONObject

/**
 * One endpoint (the SDK's base URL) for each kind of request:
 * - a message exchange of the session agent (a message header, JSON, for the user named by the user id
 *   header or none): answered with the server time (seconds) and, for a user, the user id token the server
 *   issues and keeps;
 * - a GraphQL operation ({operationName, id, variables}) over the secured channel: answered by the group
 *   that holds the operation ({"data": ...}), with a GraphQL error for an unknown one; sent for a user the
 *   server issued no token to, it is answered with a message-security error asking the user to sign in again,
 *   and so is one that needs a player but carries no user: nobody is signed in;
 * - a GET of a web page or of an image its answers name (see [page]).
 */
class GameServer @JvmOverloads constructor(val groups: List<OperationGroup> = operationGroups()) {
    private val http: HttpServer = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    /** User id -> the serial number of the user id token the server issued. */
    val userIdTokens: MutableMap<String, Long> = ConcurrentHashMap()

    /** The serial number of the master token the server issues (sequence number 1). */
    private val masterSerial = UUID.randomUUID().mostSignificantBits ushr 11

    /** Message exchanges and operations received, in order. */
    val received: MutableList<String> = java.util.Collections.synchronizedList(ArrayList())

    private var unavailable = 0

    /** The push socket the server sends requests for a socket on to; it lets in the holders of the websocket tokens issued here. */
    val socket: PushSocket = PushSocket { nonce -> groups.filterIsInstance<SignInOps>().any { nonce in it.state.websocketTokens } }
    private val pendingErrors = ArrayDeque<JSONObject>()

    /** The base URL to give ServerUrls' override setting. */
    val url: String
        get() = "http://127.0.0.1:" + http.address.port + "/"

    init {
        http.createContext("/") { exchange -> answer(exchange) }
    }

    fun start(): GameServer {
        http.start()
        socket.startAndWait()
        return this
    }

    fun stop() {
        http.stop(0)
        socket.stop()
    }

    /** The next [count] messages find the server unavailable (HTTP 503). */
    @Synchronized
    fun goDown(count: Int) {
        unavailable = count
    }

    /** The next message is refused with a message-security error of [code] (and the response code named, if any). */
    @Synchronized
    fun refuseNext(code: Int, responseCode: String? = null) {
        pendingErrors.add(mslError(code, "refused", responseCode))
    }

    inline fun <reified T : OperationGroup> group(): T = groups.filterIsInstance<T>().first()

    private fun answer(exchange: HttpExchange) {
        if (exchange.requestHeaders.getFirst("Upgrade") != null) return socket.answerUpgrade(exchange)
        if (exchange.requestMethod == "GET") return page(exchange)
        val body = String(exchange.requestBody.readBytes(), StandardCharsets.UTF_8)
        val userId = exchange.requestHeaders.getFirst(MslControl.USER_ID_HEADER)
        val request = if (body.isBlank()) JSONObject() else JSONObject(body)
        val (status, reply) = synchronized(this) {
            when {
                unavailable > 0 -> {
                    unavailable--
                    received.add("unavailable")
                    503 to JSONObject()
                }
                pendingErrors.isNotEmpty() -> {
                    received.add("refused")
                    200 to JSONObject().put("mslError", pendingErrors.poll())
                }
                request.has("operationName") -> 200 to operation(request, userId)
                else -> 200 to message(request, userId)
            }
        }
        absolute(reply)
        val bytes = reply.toString().toByteArray(StandardCharsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    /** The server time, the master token the server issues the device and, for a user, the user id token bound to it. */
    private fun message(request: JSONObject, userId: String?): JSONObject {
        received.add("message" + if (userId != null) " $userId" else "")
        val header = JSONObject().put("servertime", System.currentTimeMillis() / 1000)
            .put("masterToken", JSONObject().put("serialnumber", masterSerial).put("sequencenumber", 1))
        if (userId != null) {
            header.put("userIdToken", JSONObject().put("serialnumber", userIdTokens.getOrPut(userId) { userIdTokens.size + 1L })
                .put("mtserialnumber", masterSerial))
        }
        return header
    }

    private fun operation(request: JSONObject, userId: String?): JSONObject {
        val name = request.getString("operationName")
        received.add(name)
        if (userId != null && !userIdTokens.containsKey(userId)) {
            return JSONObject().put("mslError", mslError(REAUTH_CODE, "no session for user $userId", "USER_REAUTH"))
        }
        val op = groups.firstNotNullOfOrNull { it.operations[name] }
            ?: return JSONObject().put("errors", JSONArray().put(JSONObject().put("message", "unknown operation $name")))
        answeringNobody.set(userId == null)
        return try {
            JSONObject().put("data", op(request.optJSONObject("variables") ?: JSONObject()))
        } catch (e: NobodySignedIn) {
            JSONObject().put("mslError", mslError(REAUTH_CODE, e.message!!, "USER_REAUTH"))
        } finally {
            answeringNobody.set(false)
        }
    }

    /** The image addresses the groups give relative to the server (avatars/…, art/…) are given under its own address. */
    private fun absolute(value: Any?): Any? = when (value) {
        is JSONObject -> value.apply { keys().forEach { put(it, absolute(get(it))) } }
        is JSONArray -> value.apply { for (i in 0 until length()) put(i, absolute(get(i))) }
        is String -> if (value.startsWith("avatars/") || value.startsWith("art/")) url + value else value
        else -> value
    }

    /** A GET is a web page or an image: a small HTML page naming the path, or a solid PNG made here, coloured by the path. */
    private fun page(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val (type, bytes) = if (path.endsWith(".png")) {
            val image = BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB)
            image.setRGB(0, 0, 64, 64, IntArray(64 * 64) { imageColor(path) }, 0, 64)
            "image/png" to ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
        } else {
            "text/html" to "<html><body><h1>Page $path</h1></body></html>".toByteArray()
        }
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun mslError(code: Int, message: String, responseCode: String?): JSONObject {
        val error = JSONObject().put("code", code).put("message", message)
        if (responseCode != null) {
            error.put("responseCode", responseCode)
        }
        return error
    }

    companion object {
        /** The code of the error that asks a user without a session to sign in again. */
        const val REAUTH_CODE = 401

        /** Whether the request answered on this thread carries no user. */
        val answeringNobody: ThreadLocal<Boolean> = ThreadLocal.withInitial { false }

        /** The opaque colour of the image the server makes for a path. */
        fun imageColor(path: String): Int = path.hashCode() or 0xFF000000.toInt()
    }
}

/** Thrown by an operation that needs a player when the request carries none. */
class NobodySignedIn : RuntimeException("nobody signed in")
