/*
 * Picks the view that applies by comparing typename with the two known type names. A typename that
 * matches neither gives null from both. Either view wraps the same message, which may itself be
 * null.
 */
package app.graphql

import apollo.payload.LogoutErrorType
import apollo.payload.LoggedOutType

/** A logout's outcome: signed out, or the error that kept it from happening; typename says which. */
class LogoutEvent(private val typename: String, private val message: String?) {
    fun typename(): String = typename

    fun asLoggedOut(): Message? = if (typename == LoggedOutType.type.name) Message(message) else null

    fun asError(): Message? = if (typename == LogoutErrorType.type.name) Message(message) else null

    class Message(private val message: String?) {
        fun message(): String? = message
    }
}
