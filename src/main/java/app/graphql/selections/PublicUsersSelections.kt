/*
 * Declares one root field, publicUsers: a list of PublicUser objects that selects playerId and
 * handle, with its argument bound to the userIds variable.
 */
package app.graphql.selections

import app.graphql.selections.SelectionFields.obj
import app.graphql.selections.SelectionFields.scalar
import com.apollographql.apollo3.api.CompiledSelection

/** What [app.graphql.PublicUsersQuery] asks for. */
object PublicUsersSelections {
    val selections: List<CompiledSelection> = listOf(
        obj("publicUsers", "PublicUser", listOf(scalar("playerId"), scalar("handle")), "userIds", isList = true),
    )
}
