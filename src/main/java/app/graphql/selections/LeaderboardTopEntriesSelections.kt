/*
 * Defines the leaderboard entry and page selections once and shares them. page wraps entry in a
 * nodes list with cursors and paging flags, while __root uses entry directly inside topEntries.
 */
package app.graphql.selections

import app.graphql.selections.SelectionFields.boolean
import app.graphql.selections.SelectionFields.int
import app.graphql.selections.SelectionFields.obj
import app.graphql.selections.SelectionFields.scalar
import com.apollographql.apollo3.api.CompiledSelection

/** What [app.graphql.LeaderboardTopEntriesQuery] asks for, and the [entry] and [page] fields the other leaderboard queries ask for. */
object LeaderboardTopEntriesSelections {
    /**
     * value and rank are ints; displayName and playerId use the one-argument scalar form.
     */
    val entry: List<CompiledSelection> = listOf(scalar("displayName"), scalar("value", int), scalar("rank", int), scalar("playerId"))

    /**
     * The more-entries and player-centered selections reference page, so editing it changes those
     * queries as well.
     */
    val page: List<CompiledSelection> = listOf(
        obj("nodes", "LeaderboardEntry", entry, isList = true),
        scalar("startCursor"), scalar("endCursor"), scalar("hasPreviousPage", boolean), scalar("hasNextPage", boolean),
    )

    /**
     * topEntries has totalCount and nodes but no cursors, unlike page, and totalEntries sits
     * beside it on the leaderboard.
     */
    val __root: List<CompiledSelection> = listOf(
        obj("payloadLeaderboard", "Leaderboard", listOf(
            obj("topEntries", "LeaderboardEntries", listOf(scalar("totalCount", int), obj("nodes", "LeaderboardEntry", entry, isList = true)), "maxEntries"),
            scalar("totalEntries", int),
        ), "leaderboardName"),
    )
}
