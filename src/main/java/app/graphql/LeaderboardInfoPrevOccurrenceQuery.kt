/*
 * Describes a GraphQL query that takes one leaderboard name and returns a nullable identifier for
 * that leaderboard's previous occurrence. Variables go out through serializeVariables, and the
 * response is read back through the adapter that adapter() returns. document() throws instead of
 * returning the query text, so the operation can only be sent by id().
 */
package app.graphql

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import apollo.payload.QueryRootType
import app.graphql.adapter.LeaderboardInfoPrevOccurrenceQueryAdapter
import app.graphql.selections.LeaderboardInfoPrevOccurrenceSelections

data class LeaderboardInfoPrevOccurrenceQuery(
  val leaderboardName: String
) : Query<LeaderboardInfoPrevOccurrenceQuery.Data> {
  override fun id(): String = "558020bb-10cd-44e3-b4c3-45c52af9a44f"

  override fun document(): String =
      throw IllegalStateException("The query document was removed from this operation. Use generateQueryDocument.set(true) if you need it")

  override fun name(): String = "LeaderboardInfoPrevOccurrence"

  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
    // Writes the name first and then the value into an object the caller has already opened;
    // leaderboardName is non-null, so StringAdapter always writes a JSON string here.
    writer.name("leaderboardName")
    StringAdapter.toJson(writer, customScalarAdapters, leaderboardName)
  }

  override fun adapter(): Adapter<Data> = LeaderboardInfoPrevOccurrenceQueryAdapter.Data.obj()

  override fun rootField(): CompiledField = CompiledField.Builder(
      name = "data",
      type = QueryRootType.type()
  ).selections(LeaderboardInfoPrevOccurrenceSelections.__root).build()

  data class Data(
    val payloadLeaderboard: PayloadLeaderboard
  ) : Query.Data {
    data class PayloadLeaderboard(
      val previousOccurId: String?
    )
  }

  companion object
}
