package app.graphql

import app.graphql.LeaderboardTopEntriesQuery.Data.PayloadLeaderboard.TopEntries.Node
import com.apollographql.apollo3.api.Query

/** What [LeaderboardCurrentPlayerEntryQuery] answers: the current player's entry, or null when the player has none. */
data class LeaderboardCurrentPlayerEntryData(
    val currentPlayerEntry: Node?,
) : Query.Data
