/*
 * Maps the savePreferredLanguage payload between JSON and SavePreferredLanguageData through the
 * map form of ResponseFields. Both directions use the same keys (__typename, errors and
 * preferredLanguage), so written data reads back the same.
 */
package app.graphql.responses

import app.graphql.SavePreferredLanguageData
import app.graphql.adapters.ResponseFields
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/** Reads and writes the data of [app.graphql.SavePreferredLanguageMutation]. */
object SavePreferredLanguageMutationAdapter : Adapter<SavePreferredLanguageData> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SavePreferredLanguageData {
        // The payload is required and the !! throws when it is null. errors and preferredLanguage
        // may each be null, and each error needs a string message or the cast throws.
        val result = ResponseFields.obj(ResponseFields.read(reader), "savePreferredLanguage")!!
        return SavePreferredLanguageData(SavePreferredLanguageData.SavePreferredLanguage(
            result["__typename"] as String,
            ResponseFields.list(result, "errors")?.map { SavePreferredLanguageData.Error(it["message"] as String) },
            result["preferredLanguage"] as String?,
        ))
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: SavePreferredLanguageData) {
        val result = value.savePreferredLanguage
        ResponseFields.write(writer, mapOf("savePreferredLanguage" to mapOf(
            "__typename" to result.__typename,
            "errors" to result.errors?.map { mapOf("message" to it.message) },
            "preferredLanguage" to result.preferredLanguage,
        )))
    }
}
