/*
 * Wraps the login mutation's payload, which may be null; toString shows it.
 */
package graphql

import com.apollographql.apollo3.api.Mutation

/** The answer to [app.graphql.LoginMutation]. */
class LoginData(private val payload: LoginPayload?) : Mutation.Data {
    fun payload(): LoginPayload? = payload

    override fun toString(): String = "LoginData(payload=$payload)"
}
