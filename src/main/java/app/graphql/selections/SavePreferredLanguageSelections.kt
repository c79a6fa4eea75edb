/*
 * Declares savePreferredLanguage, with the preferredLanguage variable as its argument. The payload
 * adds preferredLanguage after the __typename and errors entries that payload always places first.
 */
package app.graphql.selections

import app.graphql.selections.SelectionFields.obj
import app.graphql.selections.SelectionFields.payload
import app.graphql.selections.SelectionFields.scalar
import com.apollographql.apollo3.api.CompiledSelection

/** What [app.graphql.SavePreferredLanguageMutation] asks for. */
object SavePreferredLanguageSelections {
    val __root: List<CompiledSelection> = listOf(
        obj("savePreferredLanguage", "SavePreferredLanguagePayload", payload(scalar("preferredLanguage")), "preferredLanguage"),
    )
}
