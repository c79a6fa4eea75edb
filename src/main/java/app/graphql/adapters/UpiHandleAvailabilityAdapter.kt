/*
 * Converts the handle-availability answer between JSON and UpiHandleAvailabilityData. The answer
 * holds a handle, an availability flag and an optional reason. The object may be absent, and that
 * absence is kept as null in both directions.
 */
package app.graphql.adapters

import app.graphql.UpiHandleAvailability
import app.graphql.UpiHandleAvailabilityData
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/** Reads and writes the data of [app.graphql.UpiHandleAvailabilityQuery], an [UpiHandleAvailabilityData]. */
object UpiHandleAvailabilityAdapter : Adapter<Query.Data> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Query.Data {
        // There is no !! here, so a missing or null object gives UpiHandleAvailabilityData(null).
        val result = ResponseFields.obj(ResponseFields.read(reader), "upiHandleAvailability")
        // handle must be a string and isAvailable a non-null boolean, or the cast throws. reason
        // may be null.
        return UpiHandleAvailabilityData(result?.let { UpiHandleAvailability(it["handle"] as String, it["isAvailable"] as Boolean, it["reason"] as String?) })
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Query.Data) {
        // The cast throws for any Query.Data that is not UpiHandleAvailabilityData.
        val result = (value as UpiHandleAvailabilityData).upiHandleAvailability
        ResponseFields.write(writer, mapOf("upiHandleAvailability" to result?.let {
            mapOf("handle" to it.handle, "isAvailable" to it.isAvailable, "reason" to it.reason)
        }))
    }
}
