/*
 * Maps the profileStatus result of the status query between JSON and StatusResponse through the
 * map form of ResponseFields.
 */
package app.graphql.responses

import app.graphql.StatusResponse
import app.graphql.adapters.ResponseFields
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/** Reads and writes the data of [app.graphql.ProfileStatusQuery]. */
object StatusResponseAdapter : Adapter<StatusResponse> {
    /**
     * A null profileStatus gives a null result. Null items keep their place in the list, and a
     * null success stays null.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters) =
        StatusResponse(ResponseFields.obj(ResponseFields.read(reader), "profileStatus")?.let { result ->
            StatusResponse.Result(ResponseFields.list(result, "items")?.map { item -> item?.let { StatusResponse.Item(it["success"] as Boolean?) } })
        })

    /**
     * A null result writes profileStatus as null, which fromJson reads back as a null result.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: StatusResponse) {
        ResponseFields.write(writer, mapOf("profileStatus" to value.result?.let { result ->
            mapOf("items" to result.items?.map { it?.let { mapOf("success" to it.success) } })
        }))
    }
}
