/*
 * Stand-in for the game's server (not rebuilt): leaderboards ranked by the players' stat totals, in occurrences.
 */
package server

import org.json.JSONArray
import org.json.JSONObject

/**
 * Answers the leaderboard operations. A leaderboard ranks the players by the total of the stat it is named
 * after, counted since its current occurrence began; [endOccurrence] closes the current occurrence, which then
 * becomes the previous one. An entry's cursor is its rank.
 */
class LeaderboardOps(private val state: AccountState, private val stats: StatsOps) : OperationGroup {
    class Entry(val playerId: String, val value: Long, val rank: Int)

    private class Occurrence(val id: String, val entries: List<Entry>)

    private val previous = mutableMapOf<String, Occurrence>()
    private val startTotals = mutableMapOf<String, Map<String, Long>>()

    override val operations: Map<String, (JSONObject) -> JSONObject> = mapOf(
        "LeaderboardTopEntries" to { v -> JSONObject().put("payloadLeaderboard", top(current(v.getString("leaderboardName")), v.getInt("maxEntries"))) },
        "LeaderboardTopEntriesPrevOccurrence" to { v ->
            JSONObject().put("payloadLeaderboard", top(previous[v.getString("leaderboardName")]?.entries.orEmpty(), v.getInt("maxEntries")))
        },
        "LeaderboardCurrentPlayerEntry" to { v ->
            val me = state.currentPlayer().playerId
            JSONObject().put("currentPlayerEntry", current(v.getString("leaderboardName")).find { it.playerId == me }?.let(::node))
        },
        "LeaderboardInfoPrevOccurrence" to { v -> JSONObject().put("payloadLeaderboard", JSONObject().put("previousOccurId", previous[v.getString("leaderboardName")]?.id)) },
        "LeaderboardPlayerCenteredEntriesPrevOccurrence" to { v ->
            val me = state.currentPlayer().playerId
            JSONObject().put("playerCenteredEntries", previous[v.getString("leaderboardName")]?.entries?.let { entries ->
                val count = v.getInt("maxEntries")
                val from = (entries.indexOfFirst { it.playerId == me } - count / 2).coerceIn(0, maxOf(0, entries.size - count))
                page(entries, entries.drop(from).take(count))
            })
        },
        "LeaderboardMoreEntriesForwardPrevOccurrence" to { v ->
            JSONObject().put("moreEntries", previous[v.getString("leaderboardName")]?.entries?.let { entries ->
                val after = entries.filter { it.rank > (v.optString("after").toIntOrNull() ?: 0) }
                page(entries, if (v.isNull("first")) after else after.take(v.getInt("first")))
            })
        },
        "LeaderboardMoreEntriesBackwardPrevOccurrence" to { v ->
            JSONObject().put("moreEntries", previous[v.getString("leaderboardName")]?.entries?.let { entries ->
                val before = entries.filter { it.rank < (v.optString("before").toIntOrNull() ?: Int.MAX_VALUE) }
                page(entries, if (v.isNull("last")) before else before.takeLast(v.getInt("last")))
            })
        },
    )

    /** Closes the current occurrence of [leaderboardName]: its standings become the previous occurrence's, and counting starts again. */
    fun endOccurrence(leaderboardName: String) {
        val number = (previous[leaderboardName]?.id?.substringAfterLast('-')?.toInt() ?: 0) + 1
        previous[leaderboardName] = Occurrence("$leaderboardName-$number", current(leaderboardName))
        startTotals[leaderboardName] = stats.totals[leaderboardName].orEmpty().toMap()
    }

    private fun current(leaderboardName: String): List<Entry> {
        val start = startTotals[leaderboardName].orEmpty()
        return stats.totals[leaderboardName].orEmpty()
            .map { (player, total) -> player to total - (start[player] ?: 0L) }
            .filter { (player, value) -> value != 0L || player !in start }
            .sortedWith(compareByDescending<Pair<String, Long>> { it.second }.thenBy { it.first })
            .mapIndexed { index, (player, value) -> Entry(player, value, index + 1) }
    }

    private fun node(entry: Entry): JSONObject = JSONObject()
        .put("displayName", state.players[entry.playerId]?.handle)
        .put("value", entry.value)
        .put("rank", entry.rank)
        .put("playerId", entry.playerId)

    private fun top(entries: List<Entry>, maxEntries: Int): JSONObject = JSONObject()
        .put("topEntries", JSONObject().put("totalCount", entries.size).put("nodes", JSONArray(entries.take(maxEntries).map(::node))))
        .put("totalEntries", entries.size)

    private fun page(all: List<Entry>, entries: List<Entry>): JSONObject = JSONObject()
        .put("nodes", JSONArray(entries.map(::node)))
        .put("startCursor", entries.firstOrNull()?.rank?.toString())
        .put("endCursor", entries.lastOrNull()?.rank?.toString())
        .put("hasPreviousPage", (entries.firstOrNull()?.rank ?: 1) > 1)
        .put("hasNextPage", (entries.lastOrNull()?.rank ?: all.size) < all.size)
}
