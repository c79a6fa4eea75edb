/*
 * Delegates both directions to the top-entries data adapter, so the previous occurrence parses
 * exactly as the current top entries do.
 */
package responseadapters

import app.graphql.LeaderboardTopEntriesQuery
import app.graphql.adapter.LeaderboardTopEntriesQueryAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/** The previous occurrence's top entries come in the shape of the current ones: a [LeaderboardTopEntriesQuery.Data]. */
object LeaderboardTopEntriesPrevOccurrenceAdapter : Adapter<Query.Data> {
    /**
     * Returns the current entries' data type, so callers cannot tell the two queries apart by
     * type.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Query.Data =
        LeaderboardTopEntriesQueryAdapter.Data.fromJson(reader, customScalarAdapters)

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Query.Data) {
        // Writing needs a LeaderboardTopEntriesQuery.Data; any other Query.Data makes the cast
        // throw ClassCastException.
        LeaderboardTopEntriesQueryAdapter.Data.toJson(writer, customScalarAdapters, value as LeaderboardTopEntriesQuery.Data)
    }
}
