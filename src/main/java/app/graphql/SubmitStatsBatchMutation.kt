/*
 * Describes a GraphQL mutation that submits a batch of stat values in one request. The list is
 * written as one array variable, the paired adapter reads the reply into Data, and rootField()
 * joins the mutation root type to the shared selections. document() always throws, so only id()
 * and name() identify the operation.
 */
package app.graphql

import adapters.StatDefinitionInputAdapter
import app.graphql.adapters.SubmitStatsBatchMutationAdapter
import app.graphql.selections.SubmitStatsBatchSelections
import apollo.payload.MutationRootType
import apollo.payload.StatDefinitionInput
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Mutation
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj

data class SubmitStatsBatchMutation(val statsArray: ArrayList<StatDefinitionInput>) : Mutation<SubmitStatsBatchMutation.Data> {
    override fun id(): String = "9d081794-2f63-46b5-9c94-eebe755f80b0"

    override fun document(): String = throw IllegalStateException(
        "The query document was removed from this operation. Use generateQueryDocument.set(true) if you need it"
    )

    override fun name(): String = "SubmitStatsBatch"

    /**
     * Writes each element as a nested object through StatDefinitionInputAdapter, in list order,
     * and an empty list writes []. The caller must have opened the enclosing object.
     */
    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
        writer.name("statsArray")
        StatDefinitionInputAdapter.obj().list().toJson(writer, customScalarAdapters, statsArray)
    }

    override fun adapter(): Adapter<Data> = SubmitStatsBatchMutationAdapter.obj()

    override fun rootField(): CompiledField = CompiledField.Builder(
        name = "data",
        type = MutationRootType.type()
    ).selections(
        SubmitStatsBatchSelections.selections
    ).build()

    /** The stats' totals after the batch was added, or errors. */
    data class Data(
        val submitStatsBatch: SubmitStatsBatch,
    ) : Mutation.Data {
        // stats is never null, even when errors is present.
        data class SubmitStatsBatch(
            val __typename: String,
            val errors: List<Error>?,
            val stats: List<Stat>,
        ) {
            /**
             * aggregatedValue is a Long, so totals beyond the Int range are kept whole.
             */
            data class Stat(val statDefinitionName: String, val aggregatedValue: Long)

            data class Error(val message: String)
        }
    }

    companion object
}
