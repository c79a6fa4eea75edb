/*
 * Sends a query for a named leaderboard with cursor-style paging arguments, first and after,
 * passed as variables. serializeVariables() writes the three values in a fixed order, and
 * adapter() parses the reply into LeaderboardMoreEntriesForwardPrevOccurrenceData. rootField()
 * takes its selection tree from the shared LeaderboardMoreEntriesSelections object instead of a
 * tree of its own.
 */
package app.graphql

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableIntAdapter
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import adapter.LeaderboardMoreEntriesForwardPrevOccurrenceDataAdapter
import apollo.payload.QueryRootType
import app.graphql.selections.LeaderboardMoreEntriesSelections

data class LeaderboardMoreEntriesForwardPrevOccurrenceQuery(
    val leaderboardName: String,
    val first: Int?,
    val after: String?,
) : Query<LeaderboardMoreEntriesForwardPrevOccurrenceData> {
    override fun id(): String = "c48df29e-853c-4e08-8a63-96b959b360f2"
    override fun name(): String = "LeaderboardMoreEntriesForwardPrevOccurrence"
    override fun adapter(): Adapter<LeaderboardMoreEntriesForwardPrevOccurrenceData> = LeaderboardMoreEntriesForwardPrevOccurrenceDataAdapter.obj()
    /**
     * Uses LeaderboardMoreEntriesSelections.selections rather than a .root member, so any change
     * to that shared tree changes what this query caches.
     */
    override fun rootField(): CompiledField = CompiledField.Builder("data", QueryRootType.type).selections(LeaderboardMoreEntriesSelections.selections).build()

    override fun document(): String {
        throw IllegalStateException("The query document was removed from this operation. Use generateQueryDocument.set(true) if you need it")
    }

    /**
     * Each variable is written as a name followed by its value. A null first or after is written
     * as an explicit JSON null by the nullable adapters, so first=null, after="abc" gives first:
     * null and after: "abc". leaderboardName is never null.
     */
    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
      writer.name("leaderboardName")
      StringAdapter.toJson(writer, customScalarAdapters, leaderboardName)
      writer.name("first")
      NullableIntAdapter.toJson(writer, customScalarAdapters, first)
      writer.name("after")
      NullableStringAdapter.toJson(writer, customScalarAdapters, after)
    }

    override fun toString(): String =
        "LeaderboardMoreEntriesForwardPrevOccurrenceQuery(leaderboardName=$leaderboardName, first=$first, after=$after)"
}
