/*
 * Stand-in for the game's server (not rebuilt): friends, invitations, presence and what players see of each other.
 */
package server

import org.json.JSONArray
import org.json.JSONObject

/** Answers the friendship and player operations for the current player of [state]. */
class SocialOps(private val state: AccountState) : OperationGroup {
    override val operations: Map<String, (JSONObject) -> JSONObject> = mapOf(
        "NgpFriendshipFriends" to { _ -> JSONObject().put("friends", players(state.currentPlayer().friends)) },
        "NgpFriendshipInvitationsReceived" to { _ ->
            val me = state.currentPlayer().playerId
            JSONObject().put("invitations", JSONArray(state.invitations.values.filter { it.toPlayerId == me }.map {
                JSONObject().put("invitationId", it.invitationId).put("playerId", it.fromPlayerId).put("handle", state.players[it.fromPlayerId]?.handle)
            }))
        },
        "NgpFriendshipAcceptInvitation" to { v -> answerInvitation("ngpFriendshipAcceptInvitation", v, accept = true) },
        "NgpFriendshipRejectInvitation" to { v -> answerInvitation("ngpFriendshipRejectInvitation", v, accept = false) },
        "NgpFriendshipSendInvitation" to { v ->
            val me = state.currentPlayer()
            val to = state.players[v.getJSONObject("input").getString("playerId")]
            val error = when {
                to == null -> "no such player"
                to === me -> "cannot invite yourself"
                to.playerId in me.friends -> "already friends"
                to.playerId in me.blocks || me.playerId in to.blocks -> "player blocked"
                else -> null
            }
            val code = if (error == null) state.invite(me, to!!) else null
            JSONObject().put("ngpFriendshipSendInvitation", payload("NgpFriendshipSendInvitation", error).put("newInvitationCode", code))
        },
        "NgpFriendshipRemoveFriend" to { v ->
            val me = state.currentPlayer()
            val friend = state.players[v.getJSONObject("input").getString("playerId")]?.takeIf { it.playerId in me.friends }
            friend?.let { state.unfriend(me, it) }
            JSONObject().put("ngpFriendshipRemoveFriend", payload("NgpFriendshipRemoveFriend", if (friend == null) "not a friend" else null))
        },
        "NgpPlayersPresence" to { v ->
            JSONObject().put("playersPresence", JSONArray(known(v).map { JSONObject().put("playerId", it.playerId).put("status", it.presence) }))
        },
        "NgpPlayersSocial" to { v ->
            val me = state.currentPlayer()
            JSONObject().put("playersSocial", JSONArray(known(v).map {
                JSONObject().put("playerId", it.playerId).put("isFriend", it.playerId in me.friends).put("isBlocked", it.playerId in me.blocks)
            }))
        },
        "NgpPublicUsers" to { v -> JSONObject().put("publicUsers", players(known(v).map { it.playerId })) },
        "NgpPlayerByHandle" to { v ->
            val player = state.playerByHandle(v.getJSONObject("handle").getString("fullHandle"))
            JSONObject().put("playerByHandle", player?.json() ?: JSONObject.NULL)
        },
    )

    private fun answerInvitation(field: String, variables: JSONObject, accept: Boolean): JSONObject {
        val me = state.currentPlayer()
        val invitation = state.invitations[variables.getJSONObject("input").getString("invitationId")]?.takeIf { it.toPlayerId == me.playerId }
        if (invitation != null) {
            state.invitations.remove(invitation.invitationId)
            if (accept) state.makeFriends(me, state.players.getValue(invitation.fromPlayerId))
        }
        return JSONObject().put(field, payload(field.replaceFirstChar { it.uppercase() }, if (invitation == null) "no such invitation" else null))
    }

    private fun known(variables: JSONObject): List<AccountState.Player> {
        val ids = variables.getJSONArray("userIds")
        return (0 until ids.length()).mapNotNull { state.players[ids.getString(it)] }
    }

    private fun players(ids: Collection<String>): JSONArray =
        JSONArray(ids.mapNotNull { state.players[it] }.map { it.json() })

    companion object {
        /** A mutation's payload: its __typename (Success or Error) and, on failure, the error's message. */
        fun payload(type: String, error: String?): JSONObject =
            if (error == null) JSONObject().put("__typename", type + "Success")
            else JSONObject().put("__typename", type + "Error").put("errors", JSONArray().put(JSONObject().put("message", error)))
    }
}
