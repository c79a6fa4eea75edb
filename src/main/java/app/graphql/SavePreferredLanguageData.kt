/*
 * Holds the language save answer; errors and the saved language are both nullable, so callers
 * check each one.
 */
package app.graphql

import com.apollographql.apollo3.api.Mutation

/** What [SavePreferredLanguageMutation] answers: the language now saved, or errors. */
data class SavePreferredLanguageData(
    val savePreferredLanguage: SavePreferredLanguage,
) : Mutation.Data {
    data class SavePreferredLanguage(
        val __typename: String,
        val errors: List<Error>?,
        val preferredLanguage: String?,
    )

    data class Error(
        val message: String,
    )
}
