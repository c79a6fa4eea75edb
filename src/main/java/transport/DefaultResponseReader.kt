/*
 * Blocks on a pending request's future for its reply, hands the reply headers to the client, then
 * returns status, headers and body as a NetworkResult.
 */
package transport

import app.auth.session.NetworkResult
import app.net.message.MslClient
import java.util.concurrent.ExecutionException
import network.PendingRequest

/** Waits for the reply of a sent request; a failed exchange is rethrown as it was raised. */
class DefaultResponseReader(private val client: MslClient) : ResponseReader {
    override fun read(request: PendingRequest): NetworkResult {
        val reply = try {
            // get() blocks the calling thread until the exchange ends; the future must already be
            // set, or !! throws.
            request.future!!.get()
        } catch (e: ExecutionException) {
            // Unwrapping the ExecutionException lets callers catch the exchange's own exception
            // type.
            throw e.cause ?: e
        }
        // The client sees the headers before the result is returned.
        client.onReplyHeaders(reply.headers)
        return NetworkResult(reply.statusCode, reply.headers, reply.body)
    }
}
