/*
 * Its ObjectType is named RenewSSOTokenError and is built once, when the companion first loads.
 */
package schema

import com.apollographql.apollo3.api.ObjectType

/** The GraphQL type of an SSO token the server would not renew. */
class RenewSsoErrorType {
    companion object {
        val type: ObjectType = ObjectType.Builder(name = "RenewSSOTokenError").build()
    }
}
