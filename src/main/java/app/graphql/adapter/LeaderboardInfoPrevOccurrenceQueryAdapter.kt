/*
 * Maps the payloadLeaderboard answer to LeaderboardInfoPrevOccurrenceQuery.Data and back through
 * ResponseFields. Only a single previousOccurId field is carried.
 */
package app.graphql.adapter

import app.graphql.LeaderboardInfoPrevOccurrenceQuery
import app.graphql.adapters.ResponseFields
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/** Reads and writes the data of [LeaderboardInfoPrevOccurrenceQuery]. */
object LeaderboardInfoPrevOccurrenceQueryAdapter {
    object Data : Adapter<LeaderboardInfoPrevOccurrenceQuery.Data> {
        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): LeaderboardInfoPrevOccurrenceQuery.Data {
            // payloadLeaderboard is required; !! throws NullPointerException when it is missing.
            val leaderboard = ResponseFields.obj(ResponseFields.read(reader), "payloadLeaderboard")!!
            // previousOccurId may be absent or null, and then it stays null; a value that is not a
            // string fails the cast.
            return LeaderboardInfoPrevOccurrenceQuery.Data(LeaderboardInfoPrevOccurrenceQuery.Data.PayloadLeaderboard(leaderboard["previousOccurId"] as String?))
        }

        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: LeaderboardInfoPrevOccurrenceQuery.Data) {
            // Writes the same two keys that fromJson reads, so the two methods must change
            // together.
            ResponseFields.write(writer, mapOf("payloadLeaderboard" to mapOf("previousOccurId" to value.payloadLeaderboard.previousOccurId)))
        }
    }
}
