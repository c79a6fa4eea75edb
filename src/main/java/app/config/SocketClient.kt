/*
 * Has a single method. Callers check the returned Boolean to learn whether the text went out.
 */
package app.config

/** Sends a text over the push socket; false when there is no socket to send it on. */
interface SocketClient {
    fun send(text: String): Boolean
}
