/*
 * Describes a GraphQL query that takes a leaderboard name and a maximum entry count, packaged for
 * the Apollo Kotlin runtime. serializeVariables() writes both values as JSON fields, rootField()
 * gives the response's field tree, and adapter() parses the reply into data typed only as
 * Query.Data. Two instances with the same two values are equal and hash alike. document() throws,
 * so the ID is the only identifier.
 */
package app.graphql

import app.graphql.responses.LeaderboardPlayerCenteredEntriesPrevOccurrenceAdapter
import app.graphql.selections.LeaderboardPlayerCenteredEntriesPrevOccurrenceSelections
import apollo.payload.QueryRootType
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

class LeaderboardPlayerCenteredEntriesPrevOccurrenceQuery(
        leaderboardName: String,
        maxEntries: Int
) : Query<Query.Data> {
  val leaderboardName: String

  val maxEntries: Int

  init {
    this.leaderboardName = leaderboardName
    this.maxEntries = maxEntries
  }

  override fun id(): String = ID

  override fun rootField(): CompiledField = CompiledField.Builder("data", QueryRootType.type())
      .selections(LeaderboardPlayerCenteredEntriesPrevOccurrenceSelections.__root)
      .build()

  override fun name(): String = OPERATION_NAME

  override fun document(): String = throw 
    IllegalStateException("The query document was removed from this operation. Use generateQueryDocument.set(true) if you need it")

  @Suppress("UNCHECKED_CAST")
  override fun adapter(): Adapter<Query.Data> =
      LeaderboardPlayerCenteredEntriesPrevOccurrenceAdapter.obj() as Adapter<Query.Data>

  override fun serializeVariables(writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters): Unit {
    writer.name("leaderboardName")
    StringAdapter.toJson(writer, customScalarAdapters, leaderboardName)
    writer.name("maxEntries")
    // maxEntries is written exactly as given; nothing here checks its range, so zero or a negative
    // count reaches the server unchanged.
    IntAdapter.toJson(writer, customScalarAdapters, maxEntries)
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) {
      return true
    } else if (other !is LeaderboardPlayerCenteredEntriesPrevOccurrenceQuery) {
      return false
    }
    // Both fields must match, so the same board asked for with a different count is a different
    // query.
    if (leaderboardName != other.leaderboardName) return false
    if (maxEntries != other.maxEntries) return false
    return true
  }

  override fun hashCode(): Int {
    var __result = leaderboardName.hashCode()
    // Example: leaderboardName "a" (hash 97) and maxEntries 10 give 31 * 97 + 10 = 3017, since an
    // Int hashes to its own value.
    __result = 31 * __result + maxEntries.hashCode()
    return __result
  }

  override fun toString(): String = "LeaderboardPlayerCenteredEntriesPrevOccurrenceQuery(leaderboardName=${leaderboardName}, maxEntries=${maxEntries})"

  companion object {
    val ID: String = "83bc4db4-21bc-4c93-b110-4e3095f011b2"

    val OPERATION_NAME: String = "LeaderboardPlayerCenteredEntriesPrevOccurrence"
  }
}
