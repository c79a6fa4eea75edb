/*
 * Selects the friends list, each entry a Player with playerId and handle, and no argument names.
 */
package app.graphql.selections

import app.graphql.selections.SelectionFields.obj
import app.graphql.selections.SelectionFields.scalar
import com.apollographql.apollo3.api.CompiledSelection

/** What [app.graphql.FriendshipFriendsQuery] asks for. */
object FriendshipFriendsSelections {
    /**
     * isList = true makes friends a list of players rather than a single object.
     */
    val root: List<CompiledSelection> = listOf(
        obj("friends", "Player", listOf(scalar("playerId"), scalar("handle")), isList = true),
    )
}
