/*
 * Converts the data of the friendship accept-invitation mutation between JSON and
 * AcceptFriendshipInvitationMutation.Data. Both directions go through a plain map of fields from
 * ResponseFields. fromJson reads the whole data object into that map and builds the typed result
 * from its one entry. toJson rebuilds the same nested map and hands it to ResponseFields.write, so
 * the key names must match in both methods.
 */
package app.graphql.adapters

import app.graphql.AcceptFriendshipInvitationMutation
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/** Reads and writes the data of the ngpFriendshipAcceptInvitation mutation: its __typename and, on failure, its errors. */
object AcceptFriendshipInvitationMutationAdapter : Adapter<AcceptFriendshipInvitationMutation.Data> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): AcceptFriendshipInvitationMutation.Data {
        // The !! throws a NullPointerException when the result object is absent or null. The
        // errors list stays null when its key is missing, and each error must carry a string
        // message.
        val result = ResponseFields.obj(ResponseFields.read(reader), "ngpFriendshipAcceptInvitation")!!
        return AcceptFriendshipInvitationMutation.Data(
            AcceptFriendshipInvitationMutation.Data.NgpFriendshipAcceptInvitation(
                result["__typename"] as String,
                ResponseFields.list(result, "errors")?.map { AcceptFriendshipInvitationMutation.Data.NgpFriendshipAcceptInvitation.Error(it["message"] as String) },
            )
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: AcceptFriendshipInvitationMutation.Data) {
        val result = value.ngpFriendshipAcceptInvitation
        // A null errors list is written as JSON null rather than omitted, so fromJson reads it
        // back as null and not as an empty list.
        ResponseFields.write(writer, mapOf("ngpFriendshipAcceptInvitation" to mapOf("__typename" to result.__typename, "errors" to result.errors?.map { mapOf("message" to it.message) })))
    }
}
