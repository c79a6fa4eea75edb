/*
 * Stand-in for the game's server (not rebuilt): its push socket, a WebSocket server on 127.0.0.1 (Java-WebSocket).
 * The SDK asks the server's one address for the socket; the server sends it on here.
 */
package server

import com.sun.net.httpserver.HttpExchange
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.Collections
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import org.java_websocket.WebSocket
import org.java_websocket.framing.CloseFrame
import org.java_websocket.handshake.ClientHandshake
import org.java_websocket.server.WebSocketServer
import org.json.JSONArray
import org.json.JSONObject

/**
 * A connection's first text is the client's hello (a JSON object): one that carries the nonce of a websocket token the
 * server issued ([issued]) is answered with the server's hello, naming that nonce; any other is refused and the
 * connection closed. After
 * that, a JSON object is a batch of topic subscriptions ({"batch": {"id", "items": [{"name", "params", "timestamp"}]}}),
 * answered with a JSON array that gives each topic its subscription id, the time and the topic's data, computed from
 * the item: its parameters and the number of times the topic was asked for. Any other text is a heartbeat, sent back.
 */
class PushSocket(private val issued: (nonce: String) -> Boolean) : WebSocketServer(InetSocketAddress(InetAddress.getLoopbackAddress(), 0)) {
    private val started = CountDownLatch(1)

    /** What the socket received, in order: "hello", "refused" (a hello without an issued token), "heartbeat", and "batch" with the topics' names. */
    val received: MutableList<String> = Collections.synchronizedList(ArrayList())

    /** Requests for the socket that reached the server's address. */
    val upgrades = AtomicInteger()

    /** When set, requests for the socket are refused with this HTTP status. */
    @Volatile
    var refusal: Int? = null

    /** Subscription id and the number of times asked, by topic (name and parameters). */
    private val subscriptions = ConcurrentHashMap<String, Pair<String, AtomicInteger>>()

    fun startAndWait(): PushSocket {
        isReuseAddr = true
        start()
        started.await(10, TimeUnit.SECONDS)
        return this
    }

    /** The server's hook for a request for the socket: sent on to the socket, or refused. */
    fun answerUpgrade(exchange: HttpExchange) {
        upgrades.incrementAndGet()
        val status = refusal
        if (status == null) {
            exchange.responseHeaders.add("Location", "http://127.0.0.1:$port" + exchange.requestURI)
        }
        exchange.sendResponseHeaders(status ?: 307, -1)
        exchange.close()
    }

    /** Drops every open connection without a close. */
    fun dropConnections() = connections.forEach { it.closeConnection(1006, "dropped") }

    override fun onStart() = started.countDown()

    override fun onOpen(conn: WebSocket, handshake: ClientHandshake) {}

    override fun onMessage(conn: WebSocket, message: String) {
        if (conn.getAttachment<Boolean>() != true) {
            val hello = JSONObject(message)
            val nonce = hello.keySet().map { hello.opt(it) }.filterIsInstance<String>().find(issued)
            if (nonce == null) {
                received.add("refused")
                conn.close(CloseFrame.POLICY_VALIDATION, "no websocket token issued")
                return
            }
            conn.setAttachment(true)
            received.add("hello")
            conn.send(JSONObject().put("type", "hello").put("nonce", nonce).toString())
            return
        }
        val batch = runCatching { JSONObject(message).getJSONObject("batch") }.getOrNull()
        if (batch == null) {
            received.add("heartbeat")
            conn.send(message)
            return
        }
        val items = batch.getJSONArray("items")
        val answer = JSONArray()
        val names = ArrayList<String>()
        for (i in 0 until items.length()) {
            val item = items.getJSONObject(i)
            val name = item.getString("name")
            val params = item.getJSONObject("params")
            val (id, asked) = subscriptions.computeIfAbsent(name + params) { UUID.randomUUID().toString() to AtomicInteger() }
            names += name
            answer.put(JSONObject().put("name", name).put("id", id).put("updatedAt", System.currentTimeMillis())
                .put("data", JSONObject(params.toString()).put("asked", asked.incrementAndGet())))
        }
        received.add("batch " + names.joinToString(","))
        conn.send(answer.toString())
    }

    override fun onClose(conn: WebSocket, code: Int, reason: String?, remote: Boolean) {}

    override fun onError(conn: WebSocket?, ex: Exception) {}
}
