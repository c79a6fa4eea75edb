/*
 * Serializes the invitation input into the request's variables. Reading it back from a response is
 * refused, because input types only travel outward.
 */
package apollo.payload.adapter

import apollo.payload.NgpFriendshipSendInvitationInput
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/** Writes [NgpFriendshipSendInvitationInput] into the variables. */
object NgpFriendshipSendInvitationInputAdapter : Adapter<NgpFriendshipSendInvitationInput> {
    /**
     * Always throws, because a response never carries this input type.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): NgpFriendshipSendInvitationInput =
        throw IllegalStateException("Input type used in output position")

    /**
     * Writes only the playerId name and value pair, so an object must already be open on the
     * writer. Whoever calls it opens and closes that object.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: NgpFriendshipSendInvitationInput) {
        writer.name("playerId")
        StringAdapter.toJson(writer, customScalarAdapters, value.playerId)
    }
}
