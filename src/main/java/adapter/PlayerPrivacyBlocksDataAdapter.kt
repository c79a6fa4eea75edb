/*
 * Converts the blocked players list between JSON and PlayerPrivacyBlocksData through
 * ResponseFields, one Block per map in blocks.
 */
package adapter

import app.graphql.PlayerPrivacyBlocksData
import app.graphql.adapters.ResponseFields
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/** Reads and writes the blocks list of [PlayerPrivacyBlocksData]. */
object PlayerPrivacyBlocksDataAdapter : Adapter<PlayerPrivacyBlocksData> {
    /**
     * blocks must be present, though it may be empty; each playerId must be a string, while handle
     * may be null.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): PlayerPrivacyBlocksData =
        PlayerPrivacyBlocksData(ResponseFields.list(ResponseFields.read(reader), "blocks")!!.map { PlayerPrivacyBlocksData.Block(it["playerId"] as String, it["handle"] as String?) })

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: PlayerPrivacyBlocksData) {
        // Writes the same two keys fromJson reads.
        ResponseFields.write(writer, mapOf("blocks" to value.blocks.map { mapOf("playerId" to it.playerId, "handle" to it.handle) }))
    }
}
