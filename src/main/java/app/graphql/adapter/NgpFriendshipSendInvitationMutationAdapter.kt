/*
 * Converts the ngpFriendshipSendInvitation answer between JSON and
 * NgpFriendshipSendInvitationMutation.Data. fromJson reads the response into maps through
 * ResponseFields and picks each field by key. toJson writes the same keys back, in the same order,
 * through ResponseFields.write.
 */
package app.graphql.adapter

import app.graphql.NgpFriendshipSendInvitationMutation
import app.graphql.NgpFriendshipSendInvitationMutation.Data.NgpFriendshipSendInvitation
import app.graphql.adapters.ResponseFields
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object NgpFriendshipSendInvitationMutationAdapter {
    /** Reads and writes the invitation sent: its code, or the errors that kept it from being sent. */
    object Data : Adapter<NgpFriendshipSendInvitationMutation.Data> {
        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): NgpFriendshipSendInvitationMutation.Data {
            // The result object is required; !! throws NullPointerException when the answer lacks
            // it.
            val result = ResponseFields.obj(ResponseFields.read(reader), "ngpFriendshipSendInvitation")!!
            // Only __typename is required. newInvitationCode, str1, str2, str3 and errors may be
            // absent and then stay null, but a present error must carry a message string. The
            // arguments are positional, so their order must match NgpFriendshipSendInvitation's
            // parameters.
            return NgpFriendshipSendInvitationMutation.Data(
                NgpFriendshipSendInvitation(
                    result["__typename"] as String,
                    result["newInvitationCode"] as String?,
                    result["str1"] as String?,
                    result["str2"] as String?,
                    result["str3"] as String?,
                    ResponseFields.list(result, "errors")?.map { NgpFriendshipSendInvitation.Error(it["message"] as String) },
                )
            )
        }

        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: NgpFriendshipSendInvitationMutation.Data) {
            val result = value.ngpFriendshipSendInvitation
            ResponseFields.write(writer, mapOf("ngpFriendshipSendInvitation" to mapOf(
                "__typename" to result.__typename,
                "newInvitationCode" to result.newInvitationCode,
                "str1" to result.str1,
                "str2" to result.str2,
                "str3" to result.str3,
                "errors" to result.errors?.map { mapOf("message" to it.message) },
            )))
        }
    }
}
