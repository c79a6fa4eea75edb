/*
 * Describes a GraphQL query for a named leaderboard's top entries, with maxEntries as a second
 * variable. The Apollo runtime reads adapter, rootField and serializeVariables to build the
 * request and parse its response.
 */
package app.graphql

import apollo.payload.QueryRootType
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import responseadapters.LeaderboardTopEntriesPrevOccurrenceAdapter
import app.graphql.selections.LeaderboardTopEntriesSelections

data class LeaderboardTopEntriesPrevOccurrenceQuery(
    val leaderboardName: String,
    val maxEntries: Int,
) : Query<Query.Data> {
    override fun adapter(): Adapter<Query.Data> = LeaderboardTopEntriesPrevOccurrenceAdapter.obj()

    override fun document(): String = error("The query document was removed from this operation. Use generateQueryDocument.set(true) if you need it")

    override fun id(): String = ""

    override fun name(): String = "LeaderboardTopEntriesPrevOccurrence"

    override fun rootField(): CompiledField = CompiledField.Builder(name = "data",
            type = QueryRootType.type).selections(LeaderboardTopEntriesSelections.__root).build()

    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
        writer.name("leaderboardName")
        StringAdapter.toJson(writer, customScalarAdapters, leaderboardName)
        // maxEntries is written as a plain JSON int with no range check here, so zero or negative
        // values go to the server unchanged.
        writer.name("maxEntries")
        IntAdapter.toJson(writer, customScalarAdapters, maxEntries)
    }
}
