/*
 * Converts the data of the friendship reject-invitation mutation between JSON and
 * RejectFriendshipInvitationMutation.Data. It uses the same field map as the accept adapter: a
 * __typename and an optional list of error messages. Both directions go through ResponseFields, so
 * the keys here and in toJson must agree.
 */
package app.graphql.adapters

import app.graphql.RejectFriendshipInvitationMutation
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/** Reads and writes the data of the ngpFriendshipRejectInvitation mutation: its __typename and, on failure, its errors. */
object RejectFriendshipInvitationMutationAdapter : Adapter<RejectFriendshipInvitationMutation.Data> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): RejectFriendshipInvitationMutation.Data {
        // A missing or null result object throws a NullPointerException at the !!, and __typename
        // must be a string.
        val result = ResponseFields.obj(ResponseFields.read(reader), "ngpFriendshipRejectInvitation")!!
        return RejectFriendshipInvitationMutation.Data(
            RejectFriendshipInvitationMutation.Data.NgpFriendshipRejectInvitation(
                result["__typename"] as String,
                ResponseFields.list(result, "errors")?.map { RejectFriendshipInvitationMutation.Data.NgpFriendshipRejectInvitation.Error(it["message"] as String) },
            )
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: RejectFriendshipInvitationMutation.Data) {
        val result = value.ngpFriendshipRejectInvitation
        // Null errors are written as JSON null, so reading the output back gives null again.
        ResponseFields.write(writer, mapOf("ngpFriendshipRejectInvitation" to mapOf("__typename" to result.__typename, "errors" to result.errors?.map { mapOf("message" to it.message) })))
    }
}
