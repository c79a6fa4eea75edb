/*
 * Builds the LoginSSOError object type once, when the companion first loads.
 */
package apollo.payload

import com.apollographql.apollo3.api.ObjectType

/** The GraphQL type of an SSO login that failed. */
class LoginSsoErrorType {
    companion object {
        val type: ObjectType = ObjectType.Builder(name = "LoginSSOError").build()
    }
}
