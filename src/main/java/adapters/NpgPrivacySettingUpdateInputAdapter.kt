/*
 * Writes a privacy setting change for an operation's variables as two strings, the setting and its
 * new value.
 */
package adapters

import apollo.payload.PrivacySettingUpdateInput
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/** Writes [PrivacySettingUpdateInput] into the variables. */
object NpgPrivacySettingUpdateInputAdapter : Adapter<PrivacySettingUpdateInput> {
    /**
     * Only ever sent, so reading one always throws.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): PrivacySettingUpdateInput =
        throw IllegalStateException("Input type used in output position")

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: PrivacySettingUpdateInput) {
        // Both fields are non-null strings, written in this order into an object the caller has
        // opened.
        writer.name("setting")
        StringAdapter.toJson(writer, customScalarAdapters, value.setting)
        writer.name("value")
        StringAdapter.toJson(writer, customScalarAdapters, value.value)
    }
}
