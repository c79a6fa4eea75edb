/*
 * Declares gameSession with the userId and sessionId arguments. It selects a list of
 * GameSessionItem objects whose only field is the boolean success, and selects no __typename.
 */
package app.graphql.selections

import app.graphql.selections.SelectionFields.boolean
import app.graphql.selections.SelectionFields.obj
import app.graphql.selections.SelectionFields.scalar
import com.apollographql.apollo3.api.CompiledSelection

/** What [app.graphql.SessionQuery] asks for. */
object SessionSelections {
    val __root: List<CompiledSelection> = listOf(
        obj("gameSession", "GameSessionResult", listOf(obj("items", "GameSessionItem", listOf(scalar("success", boolean)), isList = true)), "userId", "sessionId"),
    )
}
