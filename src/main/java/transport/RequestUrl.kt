/*
 * Opens the endpoint through the injected connection factory and returns the header map given at
 * construction.
 */
package transport

import com.netflix.msl.io.Url
import java.net.HttpURLConnection
import java.net.URL

/** Where a secured request goes: its endpoint, opened with the client's timeout, and its HTTP headers. */
class RequestUrl(
    private val timeoutMs: Int,
    private val connectionFactory: (URL) -> HttpURLConnection,
    val endpoint: URL,
    private val headers: Map<String, String>,
    payload: Any,
    serviceTokens: List<Any>
) : Url {
    /**
     * Connect and read timeouts both get the same timeoutMs; every call goes through the factory
     * again to produce the connection.
     */
    override fun openConnection(): HttpURLConnection = connectionFactory(endpoint).apply {
        connectTimeout = timeoutMs
        readTimeout = timeoutMs
    }

    override fun getHeaders(): Map<String, String> = headers
}
