/*
 * Selects profileStatus for a userId argument: a list of items, each with only a boolean success,
 * matching what StatusResponseAdapter reads.
 */
package app.graphql.selections

import app.graphql.selections.SelectionFields.boolean
import app.graphql.selections.SelectionFields.obj
import app.graphql.selections.SelectionFields.scalar
import com.apollographql.apollo3.api.CompiledSelection

/** What [app.graphql.ProfileStatusQuery] asks for. */
object ProfileStatusSelections {
    val __root: List<CompiledSelection> = listOf(
        obj("profileStatus", "ProfileStatusResult", listOf(obj("items", "ProfileStatusItem", listOf(scalar("success", boolean)), isList = true)), "userId"),
    )
}
