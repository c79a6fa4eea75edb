/*
 * Stand-in for the game's server (not rebuilt): the stats players submit, added up per player.
 */
package server

import org.json.JSONArray
import org.json.JSONObject

/** Answers the stats operations for the current player of [state]; a submitted value counts once per idempotent key. */
class StatsOps(private val state: AccountState) : OperationGroup {
    /** Each stat's total per player id. */
    val totals = mutableMapOf<String, MutableMap<String, Long>>()
    private val seenKeys = mutableSetOf<String>()

    override val operations: Map<String, (JSONObject) -> JSONObject> = mapOf(
        "SubmitStatsBatch" to { v ->
            val player = state.currentPlayer().playerId
            val stats = v.getJSONArray("statsArray").let { array -> (0 until array.length()).map { array.getJSONObject(it) } }
            for (stat in stats) {
                if (seenKeys.add(player + "/" + stat.getString("idempotentKey"))) {
                    totals.getOrPut(stat.getString("statDefinitionName")) { linkedMapOf() }.merge(player, stat.getLong("statValue"), Long::plus)
                }
            }
            val names = stats.map { it.getString("statDefinitionName") }.distinct()
            JSONObject().put("submitStatsBatch", SocialOps.payload("SubmitStatsBatch", null).put("stats", JSONArray(names.map {
                JSONObject().put("statDefinitionName", it).put("aggregatedValue", totals[it]?.get(player) ?: 0L)
            })))
        },
        "GetAggregatedStatValue" to { v ->
            val name = v.getString("aggregatedStatName")
            val value = totals[name]?.get(state.currentPlayer().playerId)
            JSONObject().put("aggregatedStatValue", value?.let { JSONObject().put("aggregatedStatName", name).put("value", it) })
        },
    )
}
