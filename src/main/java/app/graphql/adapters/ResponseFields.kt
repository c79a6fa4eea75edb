/*
 * Underlies these data adapters. read drains the current JSON object into an ordered map of plain
 * values, and write emits a map's entries as name/value pairs, both through NullableAnyAdapter.
 * The getters cast entries to the types callers need.
 */
package app.graphql.adapters

import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableAnyAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * Reads an answer's object as a map of its fields and writes one back, for the data adapters that map
 * their Data classes from and to those fields.
 */
@Suppress("UNCHECKED_CAST")
object ResponseFields {
    /**
     * Neither beginObject nor endObject is called here, so the reader must already be inside the
     * object. The LinkedHashMap keeps the fields in input order.
     */
    fun read(reader: JsonReader): Map<String, Any?> {
        val fields = LinkedHashMap<String, Any?>()
        while (reader.hasNext()) {
            fields[reader.nextName()] = NullableAnyAdapter.fromJson(reader, CustomScalarAdapters.Empty)
        }
        return fields
    }

    fun write(writer: JsonWriter, fields: Map<String, Any?>) {
        for ((name, value) in fields) {
            writer.name(name)
            // Null values are written as JSON null, not skipped.
            NullableAnyAdapter.toJson(writer, CustomScalarAdapters.Empty, value)
        }
    }

    /**
     * Each getter returns null when the map or the key is missing. The element types of a list are
     * unchecked, so a wrong element type only fails later, where an element is used.
     */
    fun obj(fields: Map<String, Any?>?, name: String): Map<String, Any?>? = fields?.get(name) as Map<String, Any?>?

    fun list(fields: Map<String, Any?>?, name: String): List<Map<String, Any?>>? = fields?.get(name) as List<Map<String, Any?>>?

    fun strings(fields: Map<String, Any?>?, name: String): List<String>? = fields?.get(name) as List<String>?

    fun int(fields: Map<String, Any?>?, name: String): Int? = (fields?.get(name) as Number?)?.toInt()
}
