/*
 * Converts the current player's leaderboard entry between JSON and its data class. It reuses the
 * top-entries adapter's node reader and field writer for the entry itself.
 */
package responseadapters

import app.graphql.LeaderboardCurrentPlayerEntryData
import app.graphql.adapter.LeaderboardTopEntriesQueryAdapter
import app.graphql.adapters.ResponseFields
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/** Reads and writes the data of [app.graphql.LeaderboardCurrentPlayerEntryQuery], a [LeaderboardCurrentPlayerEntryData]. */
object LeaderboardCurrentPlayerEntryAdapter : Adapter<Query.Data> {
    /**
     * A missing or null currentPlayerEntry yields data with a null entry rather than an error.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Query.Data =
        LeaderboardCurrentPlayerEntryData(ResponseFields.obj(ResponseFields.read(reader), "currentPlayerEntry")?.let(LeaderboardTopEntriesQueryAdapter::node))

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Query.Data) {
        // The cast throws ClassCastException when given any other Query.Data.
        val entry = (value as LeaderboardCurrentPlayerEntryData).currentPlayerEntry
        ResponseFields.write(writer, mapOf("currentPlayerEntry" to entry?.let { LeaderboardTopEntriesQueryAdapter.fields(it) }))
    }
}
