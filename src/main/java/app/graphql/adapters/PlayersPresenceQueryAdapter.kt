/*
 * Maps the playersPresence list of PlayersPresenceQuery between JSON and its Data through
 * ResponseFields. Each entry pairs a playerId with a status.
 */
package app.graphql.adapters

import app.graphql.PlayersPresenceQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/** Reads and writes the playersPresence list of [PlayersPresenceQuery.Data]. */
object PlayersPresenceQueryAdapter : Adapter<PlayersPresenceQuery.Data> {
    /**
     * The list must be present. Both playerId and status must be strings, or the cast throws.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): PlayersPresenceQuery.Data =
        PlayersPresenceQuery.Data(ResponseFields.list(ResponseFields.read(reader), "playersPresence")!!.map { PlayersPresenceQuery.Data.PlayerPresence(it["playerId"] as String, it["status"] as String) })

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: PlayersPresenceQuery.Data) {
        // Each entry is written back as a map with the same two keys that fromJson reads.
        ResponseFields.write(writer, mapOf("playersPresence" to value.playersPresence.map { mapOf("playerId" to it.playerId, "status" to it.status) }))
    }
}
