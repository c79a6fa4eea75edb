/*
 * Converts the allocateSyntheticTests answer between JSON and AllocateSyntheticTestsMutation.Data
 * by way of plain maps. fromJson reads the response through ResponseFields and picks fields out by
 * key. toJson rebuilds the same nested maps and hands them to ResponseFields.write. The two
 * methods use the same keys, so a key renamed in one must be renamed in the other.
 */
package app.graphql.adapter

import app.graphql.AllocateSyntheticTestsMutation
import app.graphql.AllocateSyntheticTestsMutation.Data.AllocateSyntheticTests
import app.graphql.adapters.ResponseFields
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/** Reads and writes the data of [AllocateSyntheticTestsMutation]. */
object AllocateSyntheticTestsMutationAdapter {
    object Data : Adapter<AllocateSyntheticTestsMutation.Data> {
        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): AllocateSyntheticTestsMutation.Data {
            val result = ResponseFields.obj(ResponseFields.read(reader), "allocateSyntheticTests")!!
            // The result and its info object are both required: !! throws NullPointerException
            // when either is missing. Each of the three info strings fails its cast if it is
            // absent.
            val info = ResponseFields.obj(result, "info")!!
            // errors stays null when it is absent, and each error entry must carry a message
            // string.
            return AllocateSyntheticTestsMutation.Data(AllocateSyntheticTests(
                result["__typename"] as String,
                ResponseFields.list(result, "errors")?.map { AllocateSyntheticTests.Error(it["message"] as String) },
                AllocateSyntheticTests.Info(info["microoptim"] as String, info["paywalls"] as String, info["reeval"] as String),
            ))
        }

        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: AllocateSyntheticTestsMutation.Data) {
            val result = value.allocateSyntheticTests
            ResponseFields.write(writer, mapOf("allocateSyntheticTests" to mapOf(
                "__typename" to result.__typename,
                "errors" to result.errors?.map { mapOf("message" to it.message) },
                "info" to mapOf("microoptim" to result.info.microoptim, "paywalls" to result.info.paywalls, "reeval" to result.info.reeval),
            )))
        }
    }
}
