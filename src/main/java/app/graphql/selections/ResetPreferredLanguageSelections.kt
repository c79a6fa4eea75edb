/*
 * Declares the root field resetPreferredLanguage with no arguments, because no variable names are
 * passed to obj. Its payload selects just __typename, without the shared errors list.
 */
package app.graphql.selections

import app.graphql.selections.SelectionFields.obj
import app.graphql.selections.SelectionFields.scalar
import com.apollographql.apollo3.api.CompiledSelection

/** What [app.graphql.ResetPreferredLanguageMutation] asks for. */
object ResetPreferredLanguageSelections {
    val __root: List<CompiledSelection> = listOf(
        obj("resetPreferredLanguage", "ResetPreferredLanguagePayload", listOf(scalar("__typename"))),
    )
}
