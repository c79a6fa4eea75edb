/*
 * Converts the player found by handle between JSON and NgpPlayerByHandleQuery.Data through
 * ResponseFields. When no player is found, the object is null, and that null is kept in both
 * directions.
 */
package app.graphql.responses

import app.graphql.NgpPlayerByHandleQuery
import app.graphql.adapters.ResponseFields
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/** Reads and writes the player found by handle (null when none has it). */
object NgpPlayerByHandleAdapter : Adapter<NgpPlayerByHandleQuery.Data> {
    /**
     * A missing or null playerByHandle yields Data(null) instead of throwing.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): NgpPlayerByHandleQuery.Data =
        NgpPlayerByHandleQuery.Data(ResponseFields.obj(ResponseFields.read(reader), "playerByHandle")?.let {
            // Once the object is present, both playerId and handle must be strings, or the cast
            // throws.
            NgpPlayerByHandleQuery.Data.Player(it["playerId"] as String, it["handle"] as String)
        })

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: NgpPlayerByHandleQuery.Data) {
        // A null player writes playerByHandle as JSON null.
        ResponseFields.write(writer, mapOf("playerByHandle" to value.playerByHandle?.let { mapOf("playerId" to it.playerId, "handle" to it.handle) }))
    }
}
