/*
 * Models the token renewal answer with read-only accessor classes. The payload's typename says
 * whether success or error is set, and each level may be null.
 */
package app.graphql

import com.apollographql.apollo3.api.Mutation

/** The answer to [RenewSsoTokenMutation]: the renewed token, or the error code the server gave. */
class RenewSsoTokenData(private val payload: Payload?) : Mutation.Data {
    fun payload(): Payload? = payload

    class Payload(private val typename: String, private val success: Success?, private val error: Error?) {
        fun typename(): String = typename

        fun success(): Success? = success

        fun error(): Error? = error
    }

    class Success(private val token: String) {
        fun token(): String = token
    }

    class Error(private val detail: Detail?) {
        fun detail(): Detail? = detail
    }

    data class Detail(val code: String)

    /**
     * Prints only the typename and the error code, never the token; when payload is null it gives
     * RenewSsoTokenData(typename=null, code=null).
     */
    override fun toString(): String = "RenewSsoTokenData(typename=${payload?.typename()}, code=${payload?.error()?.detail()?.code})"
}
