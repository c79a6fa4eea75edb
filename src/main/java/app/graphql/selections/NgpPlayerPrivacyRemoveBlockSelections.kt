/*
 * Selects the remove-block payload for an input argument, made of four string lists and an
 * emergencyMode boolean.
 */
package app.graphql.selections

import app.graphql.selections.SelectionFields.boolean
import app.graphql.selections.SelectionFields.obj
import app.graphql.selections.SelectionFields.payload
import app.graphql.selections.SelectionFields.scalar
import app.graphql.selections.SelectionFields.string
import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.list

/** What [app.graphql.NgpPlayerPrivacyRemoveBlockMutation] asks for. */
object NgpPlayerPrivacyRemoveBlockSelections {
    /**
     * The four names become scalars typed string.list(), and * spreads them into payload()'s
     * varargs ahead of the boolean.
     */
    val __root: List<CompiledSelection> = listOf(
        obj(
            "ngpPlayerPrivacyRemoveBlock", "NgpPlayerPrivacyRemoveBlockPayload",
            payload(*listOf("countriesDeleted", "countriesInserted", "exc", "pt").map { scalar(it, string.list()) }.toTypedArray(), scalar("emergencyMode", boolean)),
            "input",
        ),
    )
}
