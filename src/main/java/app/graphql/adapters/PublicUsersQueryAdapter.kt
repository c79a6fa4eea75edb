/*
 * Maps the publicUsers list of PublicUsersQuery between JSON and its Data through ResponseFields.
 * Each user has a required playerId and an optional handle.
 */
package app.graphql.adapters

import app.graphql.PublicUsersQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/** Reads and writes the publicUsers list of [PublicUsersQuery.Data]. */
object PublicUsersQueryAdapter : Adapter<PublicUsersQuery.Data> {
    /**
     * The list must be present. A missing handle becomes null, but a non-string playerId fails the
     * cast.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): PublicUsersQuery.Data =
        PublicUsersQuery.Data(ResponseFields.list(ResponseFields.read(reader), "publicUsers")!!.map { PublicUsersQuery.Data.PublicUser(it["playerId"] as String, it["handle"] as String?) })

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: PublicUsersQuery.Data) {
        // Each user is written back as a map with the same two keys that fromJson reads.
        ResponseFields.write(writer, mapOf("publicUsers" to value.publicUsers.map { mapOf("playerId" to it.playerId, "handle" to it.handle) }))
    }
}
