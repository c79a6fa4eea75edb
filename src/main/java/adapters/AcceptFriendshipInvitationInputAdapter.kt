/*
 * Writes the accept invitation input for an operation's variables as a single invitationId field;
 * the adapter goes only from value to JSON.
 */
package adapters

import apollo.payload.AcceptFriendshipInvitationInput
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/** Writes [AcceptFriendshipInvitationInput] into the variables. */
object AcceptFriendshipInvitationInputAdapter : Adapter<AcceptFriendshipInvitationInput> {
    /**
     * Input values are only sent, so reading one always throws.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): AcceptFriendshipInvitationInput =
        throw IllegalStateException("Input type used in output position")

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: AcceptFriendshipInvitationInput) {
        // No object is opened here; the caller must have begun one.
        writer.name("invitationId")
        StringAdapter.toJson(writer, customScalarAdapters, value.invitationId)
    }
}
