/*
 * Stand-in for the game's server (not rebuilt): player handles of the account's profiles: whether a handle
 * can be taken and saving one for the current profile.
 */
package server

import org.json.JSONObject

/** Answers the handle operations for the current profile of [state]; handles are unique whatever their case. */
class HandleOps(private val state: AccountState) : OperationGroup {
    /** Why [handle] cannot be the current profile's handle, or null when it can. */
    fun refusal(handle: String): String? = when {
        handle.length < MIN_LENGTH -> "TOO_SHORT"
        handle.length > MAX_LENGTH -> "TOO_LONG"
        !PATTERN.matches(handle) -> "INVALID_CHARACTERS"
        state.players.values.any { it.handle.equals(handle, ignoreCase = true) && it !== state.profile?.player } -> "TAKEN"
        else -> null
    }

    override val operations: Map<String, (JSONObject) -> JSONObject> = mapOf(
        "upiHandleAvailability" to { v ->
            val handle = v.getString("handle")
            val reason = refusal(handle)
            JSONObject().put("upiHandleAvailability", JSONObject().put("handle", handle).put("isAvailable", reason == null).put("reason", reason))
        },
        "upiSetHandle" to { v ->
            val handle = v.getString("handle")
            val reason = if (state.profile == null) "NO_PROFILE" else refusal(handle)
            if (reason == null) state.currentPlayer().handle = handle
            JSONObject().put("upiSetHandle", SocialOps.payload("UpiSetHandle", reason?.let { "handle $handle refused: $it" })
                .put("reason", reason).put("fullHandle", state.profile?.player?.handle))
        },
    )

    companion object {
        // The handle rules a profile without its own handle settings follows (the SDK's defaults).
        const val MIN_LENGTH = 3
        const val MAX_LENGTH = 16
        val PATTERN = Regex("[A-Za-z0-9_]+")
    }
}
