/*
 * Maps the npgPrivacySettingUpdate payload between JSON and NpgPrivacySettingUpdateMutation.Data
 * through the map form that ResponseFields reads and writes; both directions use the same four
 * keys, so a written value reads back equal.
 */
package app.graphql.responses

import app.graphql.NpgPrivacySettingUpdateMutation
import app.graphql.NpgPrivacySettingUpdateMutation.Data.NpgPrivacySettingUpdate
import app.graphql.adapters.ResponseFields
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/** Reads and writes the privacy setting as the server holds it after the update, or the update's errors. */
object NpgPrivacySettingUpdateAdapter : Adapter<NpgPrivacySettingUpdateMutation.Data> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): NpgPrivacySettingUpdateMutation.Data {
        // The payload object is required and the !! throws when it is null, while setting, value
        // and errors may each be null.
        val result = ResponseFields.obj(ResponseFields.read(reader), "npgPrivacySettingUpdate")!!
        // Each error must carry a string message, since the cast throws on null.
        return NpgPrivacySettingUpdateMutation.Data(
            NpgPrivacySettingUpdate(
                result["__typename"] as String,
                result["setting"] as String?,
                result["value"] as String?,
                ResponseFields.list(result, "errors")?.map { NpgPrivacySettingUpdate.Error(it["message"] as String) },
            )
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: NpgPrivacySettingUpdateMutation.Data) {
        val result = value.npgPrivacySettingUpdate
        ResponseFields.write(writer, mapOf("npgPrivacySettingUpdate" to mapOf(
            "__typename" to result.__typename,
            "setting" to result.setting,
            "value" to result.value,
            "errors" to result.errors?.map { mapOf("message" to it.message) },
        )))
    }
}
