/*
 * Converts the remove-friend mutation between JSON and its data class. errors stays null when
 * absent, so null differs from an empty list.
 */
package responseadapters

import app.graphql.NgpFriendshipRemoveFriendMutation
import com.apollographql.apollo3.api.Mutation
import app.graphql.adapters.ResponseFields
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/** Reads and writes the data of the ngpFriendshipRemoveFriend mutation: its __typename and, on failure, its errors. */
object RemoveFriendMutationAdapter : Adapter<Mutation.Data> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Mutation.Data {
        // A missing ngpFriendshipRemoveFriend object throws through !!, and __typename must be a
        // present string.
        val result = ResponseFields.obj(ResponseFields.read(reader), "ngpFriendshipRemoveFriend")!!
        // Each error keeps only its message, which must be a string; any other error fields are
        // dropped.
        return NgpFriendshipRemoveFriendMutation.Data(
            NgpFriendshipRemoveFriendMutation.Data.NgpFriendshipRemoveFriend(
                result["__typename"] as String,
                ResponseFields.list(result, "errors")?.map { NgpFriendshipRemoveFriendMutation.Data.NgpFriendshipRemoveFriend.Error(it["message"] as String) },
            )
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Mutation.Data) {
        val result = (value as NgpFriendshipRemoveFriendMutation.Data).ngpFriendshipRemoveFriend
        // Writes __typename and errors back under the same keys, with only the message of each
        // error.
        ResponseFields.write(writer, mapOf("ngpFriendshipRemoveFriend" to mapOf("__typename" to result.__typename, "errors" to result.errors?.map { mapOf("message" to it.message) })))
    }
}
