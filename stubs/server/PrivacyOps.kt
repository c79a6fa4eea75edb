/*
 * Stand-in for the game's server (not rebuilt): the current player's blocks and privacy settings.
 */
package server

import org.json.JSONArray
import org.json.JSONObject

/** Answers the privacy operations for the current player of [state]. */
class PrivacyOps(private val state: AccountState) : OperationGroup {
    override val operations: Map<String, (JSONObject) -> JSONObject> = mapOf(
        "NgpPlayerPrivacyBlocks" to { _ ->
            JSONObject().put("blocks", JSONArray(state.currentPlayer().blocks.mapNotNull { state.players[it] }.map { it.json() }))
        },
        "NgpPlayerPrivacyRemoveBlock" to { v ->
            val removed = state.currentPlayer().blocks.remove(v.getJSONObject("input").getString("playerId"))
            JSONObject().put("ngpPlayerPrivacyRemoveBlock", SocialOps.payload("NgpPlayerPrivacyRemoveBlock", if (removed) null else "player not blocked"))
        },
        "NpgPrivacySettingUpdate" to { v ->
            val input = v.getJSONObject("input")
            val setting = input.getString("setting")
            state.currentPlayer().privacySettings[setting] = input.getString("value")
            JSONObject().put(
                "npgPrivacySettingUpdate",
                SocialOps.payload("NpgPrivacySettingUpdate", null).put("setting", setting).put("value", state.currentPlayer().privacySettings[setting]),
            )
        },
    )
}
