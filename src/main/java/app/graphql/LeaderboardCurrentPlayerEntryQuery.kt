/*
 * Describes a GraphQL query for the current player's entry on one named leaderboard. The adapter
 * parses the response, rootField gives the selection tree under the query root, and
 * serializeVariables writes the single leaderboardName variable.
 */
package app.graphql

import apollo.payload.QueryRootType
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import responseadapters.LeaderboardCurrentPlayerEntryAdapter
import selections.LeaderboardCurrentPlayerEntrySelections

data class LeaderboardCurrentPlayerEntryQuery(
    val leaderboardName: String,
) : Query<Query.Data> {
    override fun adapter(): Adapter<Query.Data> = LeaderboardCurrentPlayerEntryAdapter.obj()

    /**
     * document() always throws an IllegalStateException, so nothing may call it to obtain the
     * query text.
     */
    override fun document(): String = error("The query document was removed from this operation. Use generateQueryDocument.set(true) if you need it")

    override fun id(): String = ""

    override fun name(): String = "LeaderboardCurrentPlayerEntry"

    override fun rootField(): CompiledField = CompiledField.Builder(name = "data",
            type = QueryRootType.type).selections(LeaderboardCurrentPlayerEntrySelections.selections).build()

    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
        // The name is written before its value, and the writer must already be inside an open JSON
        // object.
        writer.name("leaderboardName")
        StringAdapter.toJson(writer, customScalarAdapters, leaderboardName)
    }
}
