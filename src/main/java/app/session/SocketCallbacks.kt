/*
 * SocketListener implements these by forwarding each call to the topic hub's transport, and
 * reports false until that transport exists.
 */
package app.session

/** Told what the push socket does: the server's hello, each payload it sends, and the socket's close. */
interface SocketCallbacks {
    fun onConnected(info: ConnectionInfo)

    fun onClose()

    /** True while something needs the socket kept open when the app goes to the background. */
    val isReady: Boolean

    /** Handles a payload of the server; true when it was handled. */
    fun dispatch(payload: String): Boolean
}
