/*
 * Reads and writes the moreEntries object of this query by handing it to
 * LeaderboardTopEntriesQueryAdapter.page and fields. Only the wrapping under the moreEntries key
 * is done here.
 */
package app.graphql.adapters

import app.graphql.LeaderboardMoreEntriesBackwardQuery
import app.graphql.adapter.LeaderboardTopEntriesQueryAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/** Reads and writes the data of [LeaderboardMoreEntriesBackwardQuery]. */
object LeaderboardMoreEntriesBackwardQueryAdapter : Adapter<LeaderboardMoreEntriesBackwardQuery.Data> {
    /**
     * There is no !! here, so a missing or null moreEntries is passed on to page as null.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters) =
        LeaderboardMoreEntriesBackwardQuery.Data(LeaderboardTopEntriesQueryAdapter.page(ResponseFields.obj(ResponseFields.read(reader), "moreEntries")))

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: LeaderboardMoreEntriesBackwardQuery.Data) {
        // The result of fields is placed under moreEntries, which mirrors the key that fromJson
        // reads.
        ResponseFields.write(writer, mapOf("moreEntries" to LeaderboardTopEntriesQueryAdapter.fields(value.moreEntries)))
    }
}
