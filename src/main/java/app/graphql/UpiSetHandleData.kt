/*
 * Holds the handle save answer. errors, reason and fullHandle are all nullable, so a caller checks
 * __typename or each field.
 */
package app.graphql

import com.apollographql.apollo3.api.Mutation

/** What [UpiSetHandleMutation] answers: the handle now saved, or why it was refused (reason and errors). */
data class UpiSetHandleData(
    val upiSetHandle: UpiSetHandle,
) : Mutation.Data {
    data class UpiSetHandle(
        val __typename: String,
        val errors: List<Error>?,
        val reason: String?,
        val fullHandle: String?,
    )

    data class Error(
        val message: String,
    )
}
