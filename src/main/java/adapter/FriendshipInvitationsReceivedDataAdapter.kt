/*
 * Converts received friendship invitations between JSON and FriendshipInvitationsReceivedData
 * through ResponseFields, one Invitation per map in the invitations list.
 */
package adapter

import app.graphql.FriendshipInvitationsReceivedData
import app.graphql.adapters.ResponseFields
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/** Reads and writes the invitations list of [FriendshipInvitationsReceivedData]. */
object FriendshipInvitationsReceivedDataAdapter : Adapter<FriendshipInvitationsReceivedData> {
    /**
     * The invitations list must be present, though it may be empty; invitationId and playerId must
     * be strings, so a missing one throws, while handle may be null.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): FriendshipInvitationsReceivedData =
        FriendshipInvitationsReceivedData(ResponseFields.list(ResponseFields.read(reader), "invitations")!!.map { FriendshipInvitationsReceivedData.Invitation(it["invitationId"] as String, it["playerId"] as String, it["handle"] as String?) })

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: FriendshipInvitationsReceivedData) {
        // Writes the same three keys fromJson reads.
        ResponseFields.write(writer, mapOf("invitations" to value.invitations.map { mapOf("invitationId" to it.invitationId, "playerId" to it.playerId, "handle" to it.handle) }))
    }
}
