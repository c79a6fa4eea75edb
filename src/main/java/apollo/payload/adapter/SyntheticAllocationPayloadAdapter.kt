/*
 * Serializes the payload into request variables one field at a time. Each field is an Optional,
 * and write emits the field's name and value only when the Optional is present, so an absent field
 * is left out of the JSON entirely instead of being sent as null.
 */
package apollo.payload.adapter

import apollo.payload.SyntheticAllocationPayload
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableIntAdapter
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.present

/** Writes [SyntheticAllocationPayload] into the variables as an object; absent values are left out. */
object SyntheticAllocationPayloadAdapter : Adapter<SyntheticAllocationPayload> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SyntheticAllocationPayload =
        throw IllegalStateException("Input type used in output position")

    /**
     * The field order is fixed: appVersion, appVersionState, osVersion, sdkVersion. sdkVersion
     * goes through the nullable adapter, so a present null is written as JSON null.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: SyntheticAllocationPayload) {
        write(writer, customScalarAdapters, "appVersion", value.appVersion, StringAdapter)
        write(writer, customScalarAdapters, "appVersionState", value.appVersionState, StringAdapter)
        write(writer, customScalarAdapters, "osVersion", value.osVersion, StringAdapter)
        write(writer, customScalarAdapters, "sdkVersion", value.sdkVersion, NullableIntAdapter)
    }

    private fun <T> write(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, name: String, value: Optional<T>, adapter: Adapter<T>) {
        // An Absent value writes nothing, not even the name, so the server sees that field as
        // unset.
        if (value is Optional.Present) {
            writer.name(name)
            // present() wraps the adapter so that it accepts Optional.Present, which is why the
            // Optional itself, and not its inner value, is passed here.
            adapter.present().toJson(writer, customScalarAdapters, value)
        }
    }
}
