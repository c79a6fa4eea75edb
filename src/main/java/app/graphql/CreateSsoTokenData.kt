/*
 * ssoToken and errors are both nullable, and nothing here ensures that either one is set.
 */
package app.graphql

import com.apollographql.apollo3.api.Mutation

/** The answer to [CreateSsoTokenMutation]: a new SSO token for the signed-in account, or the errors. */
data class CreateSsoTokenData(val createSSOToken: CreateSSOToken) : Mutation.Data {
    data class CreateSSOToken(val __typename: String, val ssoToken: String?, val errors: List<Error>?)

    data class Error(val message: String)
}
