/*
 * Stand-in for the DRM provisioning server (a licence server, not rebuilt): it listens on 127.0.0.1 and refuses
 * every provisioning request (400), so no device is ever provisioned through it.
 */
package server

import java.net.InetAddress
import java.net.ServerSocket
import java.nio.charset.StandardCharsets
import java.util.Collections
import kotlin.concurrent.thread

class ProvisioningServer {
    private val socket = ServerSocket(0, 0, InetAddress.getLoopbackAddress())

    /** The request lines of the requests refused, in order. */
    val refused: MutableList<String> = Collections.synchronizedList(ArrayList())

    /** The URL a device gives as its provisioning server. */
    val url: String
        get() = "http://127.0.0.1:" + socket.localPort + "/"

    fun start(): ProvisioningServer {
        thread(isDaemon = true) {
            while (!socket.isClosed) {
                val client = runCatching { socket.accept() }.getOrNull() ?: break
                client.use {
                    refused.add(it.getInputStream().bufferedReader(StandardCharsets.UTF_8).readLine() ?: "")
                    it.getOutputStream().write("HTTP/1.1 400 Bad Request\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".toByteArray(StandardCharsets.UTF_8))
                }
            }
        }
        return this
    }

    fun stop() = socket.close()
}
