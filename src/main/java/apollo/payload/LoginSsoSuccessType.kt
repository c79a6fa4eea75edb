/*
 * Builds the LoginSSOSuccess object type once, when the companion is first loaded.
 */
package apollo.payload

import com.apollographql.apollo3.api.ObjectType

/** The GraphQL type of an SSO login that signed the account in. */
class LoginSsoSuccessType {
    companion object {
        val type: ObjectType = ObjectType.Builder(name = "LoginSSOSuccess").build()
    }
}
