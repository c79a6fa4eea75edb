/*
 * Converts the moreEntries page between JSON and LeaderboardMoreEntriesForwardPrevOccurrenceData
 * by handing the page to LeaderboardTopEntriesQueryAdapter's page and fields, so both leaderboard
 * queries share one page format.
 */
package adapter

import app.graphql.LeaderboardMoreEntriesForwardPrevOccurrenceData
import app.graphql.adapter.LeaderboardTopEntriesQueryAdapter
import app.graphql.adapters.ResponseFields
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/** Reads and writes the data of [app.graphql.LeaderboardMoreEntriesForwardPrevOccurrenceQuery]. */
object LeaderboardMoreEntriesForwardPrevOccurrenceDataAdapter : Adapter<LeaderboardMoreEntriesForwardPrevOccurrenceData> {
    /**
     * moreEntries is not forced with !!: the object, or null if absent, goes to page as it is.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters) =
        LeaderboardMoreEntriesForwardPrevOccurrenceData(LeaderboardTopEntriesQueryAdapter.page(ResponseFields.obj(ResponseFields.read(reader), "moreEntries")))

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: LeaderboardMoreEntriesForwardPrevOccurrenceData) {
        // Writes the page under moreEntries, the key fromJson reads.
        ResponseFields.write(writer, mapOf("moreEntries" to LeaderboardTopEntriesQueryAdapter.fields(value.moreEntries)))
    }
}
