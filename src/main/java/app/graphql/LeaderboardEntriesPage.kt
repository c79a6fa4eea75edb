package app.graphql

import app.graphql.LeaderboardTopEntriesQuery.Data.PayloadLeaderboard.TopEntries.Node

/**
 * A run of a leaderboard's entries in rank order. An entry's cursor is its rank: the next page is asked
 * for after [endCursor], the one before it before [startCursor].
 */
data class LeaderboardEntriesPage(
    val nodes: List<Node>,
    val startCursor: String?,
    val endCursor: String?,
    val hasPreviousPage: Boolean,
    val hasNextPage: Boolean,
)
