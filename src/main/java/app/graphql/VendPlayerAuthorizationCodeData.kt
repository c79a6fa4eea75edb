/*
 * Holds the code vending answer. errors and code are both nullable, so a caller checks which one
 * is set before using the code.
 */
package app.graphql

import com.apollographql.apollo3.api.Mutation

/** What [VendPlayerAuthorizationCodeMutation] answers: a one-time code that stands for the current player, or errors. */
data class VendPlayerAuthorizationCodeData(
    val ngpVendPlayerAuthorizationCode: VendPlayerAuthorizationCode,
) : Mutation.Data {
    data class VendPlayerAuthorizationCode(
        val __typename: String,
        val errors: List<Error>?,
        val code: String?,
    )

    data class Error(
        val message: String,
    )
}
