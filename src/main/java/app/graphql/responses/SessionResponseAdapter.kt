/*
 * Maps the gameSession items of the session query between JSON and SessionResponse through the map
 * form of ResponseFields.
 */
package app.graphql.responses

import app.graphql.SessionResponse
import app.graphql.adapters.ResponseFields
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/** Reads and writes the data of [app.graphql.SessionQuery]. */
object SessionResponseAdapter : Adapter<SessionResponse> {
    /**
     * A null item stays null and keeps its place in the list, and a null success stays null rather
     * than becoming false.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters) =
        SessionResponse(SessionResponse.Result(ResponseFields.list(ResponseFields.obj(ResponseFields.read(reader), "gameSession"), "items")
            ?.map { item -> item?.let { SessionResponse.Item(it["success"] as Boolean?) } }))

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: SessionResponse) {
        // A gameSession object is always written, even when items is null.
        ResponseFields.write(writer, mapOf("gameSession" to mapOf("items" to value.result.items?.map { it?.let { mapOf("success" to it.success) } })))
    }
}
