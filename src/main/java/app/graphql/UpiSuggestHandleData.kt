/*
 * Holds the suggested handles as a required, non-null list of strings, with its __typename.
 */
package app.graphql

import com.apollographql.apollo3.api.Mutation

/** What [UpiSuggestHandleMutation] answers: handles the player could take. */
data class UpiSuggestHandleData(
    val upiSuggestHandle: UpiSuggestHandle,
) : Mutation.Data {
    data class UpiSuggestHandle(
        val __typename: String,
        val suggestedHandles: List<String>,
    )
}
