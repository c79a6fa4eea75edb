/*
 * Stand-in for the game's server (not rebuilt): the game-session and profile-status checks.
 */
package server

import org.json.JSONArray
import org.json.JSONObject

/**
 * Answers the session checks for the account of [state]: a game session is valid while the account is signed in
 * and the session belongs to one of its profiles; a profile is ready while the account is signed in and holds it.
 */
class SessionOps(private val state: AccountState) : OperationGroup {
    private fun profile(userId: String) = state.profiles.find { it.guid == userId }?.takeIf { state.signedIn }

    private fun items(success: Boolean) = JSONObject().put("items", JSONArray().put(JSONObject().put("success", success)))

    override val operations: Map<String, (JSONObject) -> JSONObject> = mapOf(
        "GameSession" to { v ->
            JSONObject().put("gameSession", items(profile(v.getString("userId")) != null && v.getString("sessionId").isNotBlank()))
        },
        "ProfileStatus" to { v -> JSONObject().put("profileStatus", items(profile(v.getString("userId")) != null)) },
    )
}
