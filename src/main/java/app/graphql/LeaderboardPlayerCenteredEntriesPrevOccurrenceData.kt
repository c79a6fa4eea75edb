package app.graphql

import com.apollographql.apollo3.api.Query

/** What [LeaderboardPlayerCenteredEntriesPrevOccurrenceQuery] answers; null when the leaderboard has no previous occurrence. */
data class LeaderboardPlayerCenteredEntriesPrevOccurrenceData(
    val playerCenteredEntries: LeaderboardEntriesPage?,
) : Query.Data
