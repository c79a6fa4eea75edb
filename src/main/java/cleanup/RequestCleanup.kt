/*
 * cancel(true) may interrupt a running task, and clearing the field makes a second release do
 * nothing.
 */
package cleanup

import network.PendingRequest

/** Lets go of a sent request: a reply still to come is no longer waited for. */
object RequestCleanup {
    @JvmStatic
    fun release(request: PendingRequest) {
        request.future?.cancel(true)
        request.future = null
    }
}
