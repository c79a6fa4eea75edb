/*
 * Converts the result of a stats batch submission between JSON and SubmitStatsBatchMutation.Data.
 * The result holds a __typename, optional error messages and the stats, each stat being a name
 * with an aggregated value. Both directions use ResponseFields maps with matching keys.
 */
package app.graphql.adapters

import app.graphql.SubmitStatsBatchMutation.Data
import app.graphql.SubmitStatsBatchMutation.Data.SubmitStatsBatch
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/** Reads and writes the data of [app.graphql.SubmitStatsBatchMutation]. */
object SubmitStatsBatchMutationAdapter : Adapter<Data> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Data {
        // A missing or null submitStatsBatch throws a NullPointerException at the !!.
        val result = ResponseFields.obj(ResponseFields.read(reader), "submitStatsBatch")!!
        return Data(
            SubmitStatsBatch(
                result["__typename"] as String,
                ResponseFields.list(result, "errors")?.map { SubmitStatsBatch.Error(it["message"] as String) },
                ResponseFields.list(result, "stats")!!.map { SubmitStatsBatch.Stat(it["statDefinitionName"] as String, (it["aggregatedValue"] as Number).toLong()) },
            )
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Data) {
        val result = value.submitStatsBatch
        // Null errors are written as JSON null, and stats are written with the same two keys that
        // fromJson reads.
        ResponseFields.write(writer, mapOf("submitStatsBatch" to mapOf(
            "__typename" to result.__typename,
            "errors" to result.errors?.map { mapOf("message" to it.message) },
            "stats" to result.stats.map { mapOf("statDefinitionName" to it.statDefinitionName, "aggregatedValue" to it.aggregatedValue) },
        )))
    }
}
