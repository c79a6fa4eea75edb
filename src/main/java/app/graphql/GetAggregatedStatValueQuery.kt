/*
 * Describes one GraphQL query, keyed by a single aggregated stat name, in the form the Apollo
 * Kotlin runtime needs to send it and read the reply. The runtime calls id() and name() to
 * identify the operation, serializeVariables() to write the stat name as JSON, rootField() for the
 * response's field tree, and adapter() to parse the reply. document() throws instead of returning
 * query text, so the ID is the operation's only identifier here.
 */
package app.graphql

import app.graphql.responses.GetAggregatedStatValueAdapter
import app.graphql.selections.GetAggregatedStatValueSelections
import apollo.payload.QueryRootType
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

class GetAggregatedStatValueQuery(
        aggregatedStatName: String
) : Query<Query.Data> {
  val aggregatedStatName: String

  init {
    this.aggregatedStatName = aggregatedStatName
  }

  override fun id(): String = ID

  override fun rootField(): CompiledField = CompiledField.Builder("data", QueryRootType.type())
      .selections(GetAggregatedStatValueSelections.__root)
      .build()

  override fun name(): String = OPERATION_NAME

  override fun document(): String = throw
    IllegalStateException("The query document was removed from this operation. Use generateQueryDocument.set(true) if you need it")

  /**
   * The adapter is exposed as the base Query.Data type, so code reading the result must cast to
   * the adapter's concrete data type before it can read any field.
   */
  @Suppress("UNCHECKED_CAST")
  override fun adapter(): Adapter<Query.Data> = GetAggregatedStatValueAdapter.obj() as Adapter<Query.Data>

  override fun serializeVariables(writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters): Unit {
    writer.name("aggregatedStatName")
    StringAdapter.toJson(writer, customScalarAdapters, aggregatedStatName)
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) {
      return true
    } else if (other !is GetAggregatedStatValueQuery) {
      return false
    }
    if (aggregatedStatName != other.aggregatedStatName) return false
    return true
  }

  override fun hashCode(): Int = aggregatedStatName.hashCode()

  override fun toString(): String = "GetAggregatedStatValueQuery(aggregatedStatName=${aggregatedStatName})"

  companion object {
    val ID: String = "3228a106-2035-4620-ac91-35d1dac962eb"

    val OPERATION_NAME: String = "GetAggregatedStatValue"
  }
}
