/*
 * Two entry points for the transport: connection changes and incoming topic messages.
 */
package app.config

import app.subscription.Message

/** Hands the transport's news on: the socket's connection state and each message for a topic. */
interface MessageDispatcher {
    fun handleNetworkChange(connected: Boolean)

    fun deliver(message: Message)
}
