/*
 * Converts the suggest-handle mutation's result between JSON and UpiSuggestHandleData. The result
 * is a __typename plus a list of suggested handle strings. Both directions use ResponseFields
 * maps.
 */
package app.graphql.adapters

import app.graphql.UpiSuggestHandleData
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Mutation
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/** Reads and writes the data of [app.graphql.UpiSuggestHandleMutation], an [UpiSuggestHandleData]. */
object UpiSuggestHandleAdapter : Adapter<Mutation.Data> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Mutation.Data {
        val result = ResponseFields.obj(ResponseFields.read(reader), "upiSuggestHandle")!!
        // Both the result object and suggestedHandles are required. The list's elements are not
        // checked to be strings at this point.
        return UpiSuggestHandleData(UpiSuggestHandleData.UpiSuggestHandle(result["__typename"] as String, ResponseFields.strings(result, "suggestedHandles")!!))
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Mutation.Data) {
        // The cast throws for any Mutation.Data that is not UpiSuggestHandleData.
        val result = (value as UpiSuggestHandleData).upiSuggestHandle
        ResponseFields.write(writer, mapOf("upiSuggestHandle" to mapOf("__typename" to result.__typename, "suggestedHandles" to result.suggestedHandles)))
    }
}
