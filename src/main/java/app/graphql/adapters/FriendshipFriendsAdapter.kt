/*
 * Maps the friends list of FriendshipFriendsQuery between JSON and its Data through
 * ResponseFields. Each friend carries a required playerId and an optional handle.
 */
package app.graphql.adapters

import app.graphql.FriendshipFriendsQuery
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/** Reads and writes the friends list of [FriendshipFriendsQuery.Data]. */
object FriendshipFriendsAdapter : Adapter<Query.Data> {
    /**
     * The friends list must be present. A friend without a string playerId fails the cast, while a
     * missing handle becomes null.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Query.Data =
        FriendshipFriendsQuery.Data(ResponseFields.list(ResponseFields.read(reader), "friends")!!.map { FriendshipFriendsQuery.Data.Friend(it["playerId"] as String, it["handle"] as String?) })

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Query.Data) {
        // The cast throws ClassCastException for any Query.Data other than
        // FriendshipFriendsQuery.Data.
        ResponseFields.write(writer, mapOf("friends" to (value as FriendshipFriendsQuery.Data).friends.map { mapOf("playerId" to it.playerId, "handle" to it.handle) }))
    }
}
