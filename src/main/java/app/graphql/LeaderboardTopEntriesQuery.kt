/*
 * Describes a GraphQL query that asks for the top entries of a named leaderboard, capped by
 * maxEntries, and returns the entries along with two counts. serializeVariables writes both
 * variables, and the adapter from adapter() builds the nested Data classes from the reply.
 * rootField() gives the selection tree under "data". document() throws, so the operation is only
 * sent by its id.
 */
package app.graphql

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import apollo.payload.QueryRootType
import app.graphql.adapter.LeaderboardTopEntriesQueryAdapter
import app.graphql.selections.LeaderboardTopEntriesSelections

data class LeaderboardTopEntriesQuery(
  val leaderboardName: String,
  val maxEntries: Int
) : Query<LeaderboardTopEntriesQuery.Data> {
  override fun id(): String = "78863bbf-ab7e-4553-a081-4644c6d85de2"

  override fun document(): String =
      throw IllegalStateException("The query document was removed from this operation. Use generateQueryDocument.set(true) if you need it")

  override fun name(): String = "LeaderboardTopEntries"

  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
    // Writes two entries in a fixed order, leaderboardName and then maxEntries, into an object the
    // caller opened; there is no range check here, so 0 or a negative cap reaches the server
    // unchanged.
    writer.name("leaderboardName")
    StringAdapter.toJson(writer, customScalarAdapters, leaderboardName)
    writer.name("maxEntries")
    IntAdapter.toJson(writer, customScalarAdapters, maxEntries)
  }

  override fun adapter(): Adapter<Data> = LeaderboardTopEntriesQueryAdapter.Data.obj()

  override fun rootField(): CompiledField = CompiledField.Builder(
      name = "data",
      type = QueryRootType.type()
  ).selections(LeaderboardTopEntriesSelections.__root).build()

  data class Data(
    val payloadLeaderboard: PayloadLeaderboard
  ) : Query.Data {
    data class PayloadLeaderboard(
      val topEntries: TopEntries,
      val totalEntries: Int
    ) {
      data class TopEntries(
        val totalCount: Int,
        val nodes: List<Node?>
      ) {
        data class Node(
          val displayName: String,
          val value: Long,
          val rank: Int,
          val playerId: String
        )
      }
    }
  }

  companion object
}
