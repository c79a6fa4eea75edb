/*
 * Converts the set-handle mutation's result between JSON and UpiSetHandleData. The result holds a
 * __typename, optional error messages, an optional reason and an optional fullHandle. Both
 * directions go through ResponseFields maps with the same four keys.
 */
package app.graphql.adapters

import app.graphql.UpiSetHandleData
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Mutation
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/** Reads and writes the data of [app.graphql.UpiSetHandleMutation], an [UpiSetHandleData]. */
object UpiSetHandleAdapter : Adapter<Mutation.Data> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Mutation.Data {
        // The result object is required, and a missing or null one throws at the !!.
        val result = ResponseFields.obj(ResponseFields.read(reader), "upiSetHandle")!!
        // Only __typename must be a string. errors, reason and fullHandle are each null when
        // absent.
        return UpiSetHandleData(UpiSetHandleData.UpiSetHandle(
            result["__typename"] as String,
            ResponseFields.list(result, "errors")?.map { UpiSetHandleData.Error(it["message"] as String) },
            result["reason"] as String?,
            result["fullHandle"] as String?,
        ))
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Mutation.Data) {
        // The cast throws for any Mutation.Data that is not UpiSetHandleData.
        val result = (value as UpiSetHandleData).upiSetHandle
        ResponseFields.write(writer, mapOf("upiSetHandle" to mapOf(
            "__typename" to result.__typename,
            "errors" to result.errors?.map { mapOf("message" to it.message) },
            "reason" to result.reason,
            "fullHandle" to result.fullHandle,
        )))
    }
}
