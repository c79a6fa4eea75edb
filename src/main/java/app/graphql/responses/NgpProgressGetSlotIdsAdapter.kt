/*
 * Converts the slot-id query's response between JSON and NgpProgressGetSlotIdsData by going
 * through the nested maps that ResponseFields reads and writes, rather than streaming field by
 * field.
 */
package app.graphql.responses

import app.graphql.NgpProgressGetSlotIdsData
import app.graphql.ZenvaDexItem
import app.graphql.adapters.ResponseFields
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/** Reads and writes the data of [app.graphql.NgpProgressGetSlotIdsQuery]. */
object NgpProgressGetSlotIdsAdapter : Adapter<NgpProgressGetSlotIdsData> {
    /**
     * A null slots list gives data whose slots are null, not an empty list, and each slotId is
     * cast to String, so a null or non-string id throws.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters) =
        NgpProgressGetSlotIdsData(ResponseFields.list(ResponseFields.read(reader), "slots")?.map { ZenvaDexItem(it["slotId"] as String) })

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: NgpProgressGetSlotIdsData) {
        ResponseFields.write(writer, mapOf("slots" to value.slots?.map { mapOf("slotId" to it.slotId) }))
    }
}
