/*
 * Every call goes through hub?.transport, so nothing reaches the transport before hub is set.
 */
package app.session

import app.config.LabelHolder
import app.config.MessageHub

/** The push socket's listener of its agent: it hands what the socket tells to the topic hub's transport once the hub is made. */
class SocketListener : SocketCallbacks, LabelHolder {
    /**
     * While hub or its transport is null, events are dropped and both queries answer false.
     */
    var hub: MessageHub? = null

    override fun onConnected(info: ConnectionInfo) {
        hub?.transport?.onConnected(info)
    }

    override fun onClose() {
        hub?.transport?.onClose()
    }

    override val isReady: Boolean
        get() = hub?.transport?.isReady ?: false

    override fun dispatch(payload: String): Boolean = hub?.transport?.dispatch(payload) ?: false
}
