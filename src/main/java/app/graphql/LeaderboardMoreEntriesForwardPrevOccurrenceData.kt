package app.graphql

import com.apollographql.apollo3.api.Query

/** What [LeaderboardMoreEntriesForwardPrevOccurrenceQuery] answers; null when the leaderboard has no previous occurrence. */
data class LeaderboardMoreEntriesForwardPrevOccurrenceData(
    val moreEntries: LeaderboardEntriesPage?,
) : Query.Data
