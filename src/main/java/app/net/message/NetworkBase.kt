/*
 * Posts a body with headers to a URL and returns the server's NetworkResult.
 */
package app.net.message

import app.auth.session.NetworkResult

/** Carries a request to the server over the message security layer. */
interface NetworkBase {
    fun send(url: String, headers: Map<String, String>, body: ByteArray): NetworkResult
}
