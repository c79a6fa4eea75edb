/*
 * Describes a GraphQL query that pages backward through a leaderboard's entries.
 * serializeVariables writes three variables, the paired adapter parses the reply into Data, and
 * rootField() joins the query root type to the shared leaderboard selections. document() always
 * throws, so only id() and name() identify the operation.
 */
package app.graphql

import app.graphql.adapters.LeaderboardMoreEntriesBackwardQueryAdapter
import app.graphql.selections.LeaderboardMoreEntriesSelections
import apollo.payload.QueryRootType
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableIntAdapter
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

data class LeaderboardMoreEntriesBackwardQuery(
    val leaderboardName: String,
    val last: Int?,
    val before: String?,
) : Query<LeaderboardMoreEntriesBackwardQuery.Data> {
    override fun id(): String = "0fecc855-37a2-484e-8cbc-02a44b60463e"

    override fun document(): String = throw IllegalStateException(
        "The query document was removed from this operation. Use generateQueryDocument.set(true) if you need it"
    )

    override fun name(): String = "LeaderboardMoreEntriesBackwardPrevOccurrence"

    /**
     * Every key is written even when its value is null, because the nullable adapters emit JSON
     * null. For example, leaderboardName "weekly", last 10 and before null give
     * {"leaderboardName":"weekly","last":10,"before":null}. The caller must have opened the
     * enclosing object first.
     */
    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
        writer.name("leaderboardName")
        StringAdapter.toJson(writer, customScalarAdapters, leaderboardName)
        writer.name("last")
        NullableIntAdapter.toJson(writer, customScalarAdapters, last)
        writer.name("before")
        NullableStringAdapter.toJson(writer, customScalarAdapters, before)
    }

    override fun adapter(): Adapter<Data> = LeaderboardMoreEntriesBackwardQueryAdapter.obj()

    override fun rootField(): CompiledField = CompiledField.Builder(
        name = "data",
        type = QueryRootType.type()
    ).selections(
        LeaderboardMoreEntriesSelections.selections
    ).build()

    /**
     * Uses the same operation name as name(), not the class name, and lists all three variables.
     */
    override fun toString(): String =
        "LeaderboardMoreEntriesBackwardPrevOccurrenceQuery(leaderboardName=$leaderboardName, last=$last, before=$before)"

    /** The entries before the cursor in the previous occurrence; null when there is none. */
    data class Data(
        val moreEntries: LeaderboardEntriesPage?,
    ) : Query.Data

    companion object
}
