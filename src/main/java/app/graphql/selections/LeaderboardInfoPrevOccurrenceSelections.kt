/*
 * Selects only previousOccurId of the payloadLeaderboard named by the leaderboardName argument,
 * typed Leaderboard.
 */
package app.graphql.selections

import app.graphql.selections.SelectionFields.obj
import app.graphql.selections.SelectionFields.scalar
import com.apollographql.apollo3.api.CompiledSelection

/** What [app.graphql.LeaderboardInfoPrevOccurrenceQuery] asks for. */
object LeaderboardInfoPrevOccurrenceSelections {
    val __root: List<CompiledSelection> = listOf(obj("payloadLeaderboard", "Leaderboard", listOf(scalar("previousOccurId")), "leaderboardName"))
}
