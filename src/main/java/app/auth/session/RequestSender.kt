/*
 * Both overloads forward to the client's exchange and return the header it answers with. The first
 * overload passes a null user id.
 */
package app.auth.session

import app.json.HeaderData
import app.net.message.MslClient

/** Sends one message header through the session agent's client, for no user or for one user. */
class RequestSender(private val client: MslClient) {
    fun send(request: HeaderData, serviceTokens: List<Any>): HeaderData = client.exchange(null, request)

    fun send(userId: String?, request: HeaderData, serviceTokens: List<Any>): HeaderData = client.exchange(userId, request)
}
