/*
 * Stand-in for the game's server (not rebuilt): the game's achievements, unlocked and read per player.
 */
package server

import org.json.JSONArray
import org.json.JSONObject

/**
 * Answers the achievement operations for the current player of [state]; [catalog] names the game's achievements, of which
 * those in [hidden] stay hidden until unlocked; [clock] tells the unlock times (epoch milliseconds).
 */
class AchievementOps(
    private val state: AccountState,
    private val catalog: List<String>,
    private val hidden: Set<String> = emptySet(),
    private val clock: () -> Long = System::currentTimeMillis,
) : OperationGroup {
    private val unlocked = mutableMapOf<String, MutableSet<String>>()
    private val read = mutableMapOf<String, MutableSet<String>>()
    private val unlockedAt = mutableMapOf<String, MutableMap<String, Long>>()

    override val operations: Map<String, (JSONObject) -> JSONObject> = mapOf(
        "Achievements" to { _ -> JSONObject().put("achievements", achievements(catalog)) },
        "unlockAchievements" to { v ->
            names(v).filter { it in catalog }.forEach { unlockedAt().getOrPut(it, clock) }
            JSONObject().put("unlockAchievements", update("UnlockAchievements", names(v), unlocked(), null))
        },
        "markAchievementsAsRead" to { v ->
            JSONObject().put("markAchievementsAsRead", update("MarkAchievementsAsRead", names(v), read(), "not unlocked") { it in unlocked() })
        },
    )

    private fun unlocked() = unlocked.getOrPut(state.currentPlayer().playerId) { linkedSetOf() }

    private fun read() = read.getOrPut(state.currentPlayer().playerId) { linkedSetOf() }

    private fun unlockedAt() = unlockedAt.getOrPut(state.currentPlayer().playerId) { mutableMapOf() }

    private fun names(variables: JSONObject): List<String> =
        variables.getJSONArray("input").let { input -> (0 until input.length()).map { input.getJSONObject(it).getString("achievementName") } }

    /** Adds the known [names] that pass [allowed] to [into]; the others make the answer's error. */
    private fun update(type: String, names: List<String>, into: MutableSet<String>, refusal: String?, allowed: (String) -> Boolean = { true }): JSONObject {
        val unknown = names.filter { it !in catalog }
        val refused = names.filter { it in catalog && !allowed(it) }
        into += names.filter { it in catalog && allowed(it) }
        val error = listOfNotNull(
            unknown.takeIf { it.isNotEmpty() }?.joinToString(prefix = "unknown achievement: "),
            refused.takeIf { it.isNotEmpty() }?.joinToString(prefix = "$refusal: "),
        ).takeIf { it.isNotEmpty() }?.joinToString("; ")
        return SocialOps.payload(type, error).put("achievements", achievements(names.filter { it in catalog }))
    }

    private fun achievements(names: List<String>): JSONArray = JSONArray(names.map {
        JSONObject().put("achievementName", it).put("isUnlocked", it in unlocked()).put("isRead", it in read())
            .put("isHidden", it in hidden).put("unlockedAt", unlockedAt()[it])
    })
}
