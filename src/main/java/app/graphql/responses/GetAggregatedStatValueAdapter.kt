/*
 * Converts one aggregated stat value between JSON and GetAggregatedStatValueData through
 * ResponseFields. The stat is an optional object holding a name and a numeric value.
 */
package app.graphql.responses

import app.graphql.GetAggregatedStatValueData
import app.graphql.adapters.ResponseFields
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/** Reads and writes the data of [app.graphql.GetAggregatedStatValueQuery]. */
object GetAggregatedStatValueAdapter : Adapter<GetAggregatedStatValueData> {
    /**
     * A missing or null aggregatedStatValue yields GetAggregatedStatValueData(null) instead of
     * throwing.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetAggregatedStatValueData =
        GetAggregatedStatValueData(ResponseFields.obj(ResponseFields.read(reader), "aggregatedStatValue")?.let {
            // The value must be a number. toLong accepts any Number subtype, so 7 becomes 7L, and
            // a name that is not a string fails the cast.
            GetAggregatedStatValueData.AggregatedStatValue(it["aggregatedStatName"] as String, (it["value"] as Number).toLong())
        })

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetAggregatedStatValueData) {
        ResponseFields.write(writer, mapOf("aggregatedStatValue" to value.aggregatedStatValue?.let {
            mapOf("aggregatedStatName" to it.aggregatedStatName, "value" to it.value)
        }))
    }
}
