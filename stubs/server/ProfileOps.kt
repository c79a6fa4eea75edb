/*
 * Stand-in for the game's server (not rebuilt): the participant lookup that makes one of the account's profiles current.
 */
package server

import org.json.JSONObject

/**
 * Answers the profile lookup with the profile's player and its access token, and makes it the current profile.
 * A PIN-locked profile is given only for its PIN.
 */
class ProfileOps(private val state: AccountState) : OperationGroup {
    override val operations: Map<String, (JSONObject) -> JSONObject> = mapOf(
        "Profile" to { v ->
            val profile = state.profiles.find { it.guid == v.getString("id") }
            val lookup = when {
                profile == null -> profileError("NOT_FOUND", "unknown profile")
                profile.isPinLocked && v.optString("pin") != profile.pin -> profileError("INCORRECT_PIN", "wrong PIN for a locked profile")
                else -> {
                    state.currentProfile = profile
                    JSONObject().put("__typename", "ParticipantExportResponse")
                        .put("userParticipantId", JSONObject().put("id", profile.player.playerId))
                        .put("gamerProfile", JSONObject().put("id", profile.player.playerId))
                        .put("accessToken", JSONObject().put("token", profile.accessToken))
                }
            }
            JSONObject().put("getParticipantLookup", lookup)
        },
    )

    private fun profileError(type: String, message: String): JSONObject =
        JSONObject().put("__typename", "ProfileError").put("errorType", type).put("message", message)
}
