/*
 * Selects presence for the players named in userIds, returning a list of PlayerPresence objects
 * that each carry playerId and status.
 */
package app.graphql.selections

import app.graphql.selections.SelectionFields.obj
import app.graphql.selections.SelectionFields.scalar
import com.apollographql.apollo3.api.CompiledSelection

/** What [app.graphql.PlayersPresenceQuery] asks for. */
object PlayersPresenceSelections {
    val selections: List<CompiledSelection> = listOf(
        obj("playersPresence", "PlayerPresence", listOf(scalar("playerId"), scalar("status")), "userIds", isList = true),
    )
}
