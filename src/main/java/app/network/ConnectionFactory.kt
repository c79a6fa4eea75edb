/*
 * Builds each connection with HurlStack, then sets one configured value, in milliseconds, as both
 * the connect and the read timeout; HttpURLConnection treats zero as no limit.
 */
package app.network

import android.content.Context
import app.config.ConfigBase
import com.android.volley.toolbox.HurlStack
import java.net.HttpURLConnection
import java.net.URL

/** Opens the HTTP connections of the request queue, with the configured timeouts. */
class ConnectionFactory(val context: Context, private val config: ConfigBase) : HurlStack() {
    override fun createConnection(url: URL): HttpURLConnection {
        val connection = super.createConnection(url)
        connection.connectTimeout = config.timeoutMs
        connection.readTimeout = config.timeoutMs
        return connection
    }
}
