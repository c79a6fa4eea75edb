/*
 * One read per sent request, giving back its status, headers and body as a NetworkResult.
 */
package transport

import app.auth.session.NetworkResult
import network.PendingRequest

/** Reads the reply of a sent secured request. */
interface ResponseReader {
    fun read(request: PendingRequest): NetworkResult
}
