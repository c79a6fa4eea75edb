/*
 * Reads and writes the playerCenteredEntries object of this query. The fields inside it are
 * handled by LeaderboardTopEntriesQueryAdapter.page and fields; only the wrapping key is handled
 * here.
 */
package app.graphql.responses

import app.graphql.LeaderboardPlayerCenteredEntriesPrevOccurrenceData
import app.graphql.adapter.LeaderboardTopEntriesQueryAdapter
import app.graphql.adapters.ResponseFields
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/** Reads and writes the data of [app.graphql.LeaderboardPlayerCenteredEntriesPrevOccurrenceQuery]. */
object LeaderboardPlayerCenteredEntriesPrevOccurrenceAdapter : Adapter<LeaderboardPlayerCenteredEntriesPrevOccurrenceData> {
    /**
     * There is no !! here, so a missing or null playerCenteredEntries reaches page as null.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters) =
        LeaderboardPlayerCenteredEntriesPrevOccurrenceData(LeaderboardTopEntriesQueryAdapter.page(ResponseFields.obj(ResponseFields.read(reader), "playerCenteredEntries")))

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: LeaderboardPlayerCenteredEntriesPrevOccurrenceData) {
        // The result of fields goes under playerCenteredEntries, the same key that fromJson reads,
        // so the output can be read back by this adapter.
        ResponseFields.write(writer, mapOf("playerCenteredEntries" to LeaderboardTopEntriesQueryAdapter.fields(value.playerCenteredEntries)))
    }
}
