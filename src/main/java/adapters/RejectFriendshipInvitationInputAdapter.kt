/*
 * Writes the reject invitation input for an operation's variables as a single invitationId field,
 * the same shape as the accept input.
 */
package adapters

import apollo.payload.RejectFriendshipInvitationInput
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/** Writes [RejectFriendshipInvitationInput] into the variables. */
object RejectFriendshipInvitationInputAdapter : Adapter<RejectFriendshipInvitationInput> {
    /**
     * Inputs are only sent, so reading one always throws.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): RejectFriendshipInvitationInput =
        throw IllegalStateException("Input type used in output position")

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: RejectFriendshipInvitationInput) {
        // The caller must have opened the enclosing object.
        writer.name("invitationId")
        StringAdapter.toJson(writer, customScalarAdapters, value.invitationId)
    }
}
