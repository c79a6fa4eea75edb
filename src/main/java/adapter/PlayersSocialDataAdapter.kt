/*
 * Converts the players' social state between JSON and PlayersSocialData through ResponseFields,
 * one PlayerSocial per map in playersSocial.
 */
package adapter

import app.graphql.PlayersSocialData
import app.graphql.adapters.ResponseFields
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/** Reads and writes the playersSocial list of [PlayersSocialData]. */
object PlayersSocialDataAdapter : Adapter<PlayersSocialData> {
    /**
     * playersSocial must be present; playerId must be a string, and isFriend and isBlocked are
     * cast with no default, so a missing flag throws.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): PlayersSocialData =
        PlayersSocialData(ResponseFields.list(ResponseFields.read(reader), "playersSocial")!!.map { PlayersSocialData.PlayerSocial(it["playerId"] as String, it["isFriend"] as Boolean, it["isBlocked"] as Boolean) })

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: PlayersSocialData) {
        // Writes the three keys fromJson reads.
        ResponseFields.write(writer, mapOf("playersSocial" to value.playersSocial.map { mapOf("playerId" to it.playerId, "isFriend" to it.isFriend, "isBlocked" to it.isBlocked) }))
    }
}
