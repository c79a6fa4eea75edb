/*
 * Converts the ngpProgressSaveSlot answer between JSON and NgpProgressSaveSlotMutation.Data. It
 * reads the response into maps through ResponseFields and writes the same keys back through
 * ResponseFields.write.
 */
package app.graphql.adapter

import app.graphql.NgpProgressSaveSlotMutation
import app.graphql.NgpProgressSaveSlotMutation.Data.NgpProgressSaveSlot
import app.graphql.adapters.ResponseFields
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/** Reads and writes the data of [NgpProgressSaveSlotMutation]. */
object NgpProgressSaveSlotMutationAdapter {
    object Data : Adapter<NgpProgressSaveSlotMutation.Data> {
        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): NgpProgressSaveSlotMutation.Data {
            // The result is required; !! throws NullPointerException when it is missing.
            val result = ResponseFields.obj(ResponseFields.read(reader), "ngpProgressSaveSlot")!!
            // updatedAt goes in with no cast, so the value the read map holds is kept as it is,
            // and toJson writes it back unchanged. updatedBy and errors may be null.
            return NgpProgressSaveSlotMutation.Data(NgpProgressSaveSlot(
                result["__typename"] as String,
                ResponseFields.list(result, "errors")?.map { NgpProgressSaveSlot.Error(it["message"] as String) },
                result["updatedAt"],
                result["updatedBy"] as String?,
            ))
        }

        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: NgpProgressSaveSlotMutation.Data) {
            val result = value.ngpProgressSaveSlot
            ResponseFields.write(writer, mapOf("ngpProgressSaveSlot" to mapOf(
                "__typename" to result.__typename,
                "errors" to result.errors?.map { mapOf("message" to it.message) },
                "updatedAt" to result.updatedAt,
                "updatedBy" to result.updatedBy,
            )))
        }
    }
}
