/*
 * Describes one GraphQL mutation that sends a SyntheticAllocationPayload as the variable appData
 * and turns the reply into the nested Data classes. The caller writes the variables with
 * serializeVariables and parses the response through the adapter that adapter() returns.
 * rootField() gives the selection tree under the root "data" field. The operation can only be
 * named by id() and name(), because document() has no text to give.
 */
package app.graphql

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Mutation
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import apollo.payload.MutationRootType
import apollo.payload.SyntheticAllocationPayload
import apollo.payload.adapter.SyntheticAllocationPayloadAdapter
import app.graphql.adapter.AllocateSyntheticTestsMutationAdapter
import app.graphql.selections.AllocateSyntheticTestsSelections

data class AllocateSyntheticTestsMutation(
  val appData: SyntheticAllocationPayload
) : Mutation<AllocateSyntheticTestsMutation.Data> {
  override fun id(): String = "28bde624-5fec-4ef7-95d2-c615d90917bb"

  /**
   * Always throws IllegalStateException, so any code path that asks for the query text fails and
   * the request has to go out by id() instead.
   */
  override fun document(): String =
      throw IllegalStateException("The query document was removed from this operation. Use generateQueryDocument.set(true) if you need it")

  override fun name(): String = "AllocateSyntheticTests"

  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
    // Calls no beginObject or endObject, so the caller must already have opened the variables
    // object; this adds one appData entry to it, and the payload adapter writes the nested value.
    writer.name("appData")
    SyntheticAllocationPayloadAdapter.obj().toJson(writer, customScalarAdapters, appData)
  }

  override fun adapter(): Adapter<Data> = AllocateSyntheticTestsMutationAdapter.Data.obj()

  override fun rootField(): CompiledField = CompiledField.Builder(
      name = "data",
      type = MutationRootType.type()
  ).selections(AllocateSyntheticTestsSelections.__root).build()

  data class Data(
    val allocateSyntheticTests: AllocateSyntheticTests
  ) : Mutation.Data {
    data class AllocateSyntheticTests(
      val __typename: String,
      val errors: List<Error>?,
      val info: Info
    ) {
      data class Error(
        val message: String
      )

      data class Info(
        val microoptim: String,
        val paywalls: String,
        val reeval: String
      )
    }
  }

  companion object
}
