/*
 * Builds the RenewSSOTokenSuccess ObjectType once, when the companion object is first used.
 */
package schema

import com.apollographql.apollo3.api.ObjectType

/** The GraphQL type of an SSO token renewed. */
class RenewSsoSuccessType {
    companion object {
        val type: ObjectType = ObjectType.Builder(name = "RenewSSOTokenSuccess").build()
    }
}
