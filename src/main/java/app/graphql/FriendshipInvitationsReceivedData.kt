/*
 * Each invitation has an id, a player id and an optional handle.
 */
package app.graphql

import com.apollographql.apollo3.api.Query

/** The friendship invitations sent to the current player and still open. */
data class FriendshipInvitationsReceivedData(val invitations: List<Invitation>) : Query.Data {
    data class Invitation(val invitationId: String, val playerId: String, val handle: String?)
}
