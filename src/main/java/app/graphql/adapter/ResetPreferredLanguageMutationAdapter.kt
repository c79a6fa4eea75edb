/*
 * Converts the resetPreferredLanguage answer between JSON and ResetPreferredLanguageMutation.Data;
 * the only field kept is __typename.
 */
package app.graphql.adapter

import app.graphql.ResetPreferredLanguageMutation
import app.graphql.adapters.ResponseFields
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/** Reads and writes the data of [ResetPreferredLanguageMutation]. */
object ResetPreferredLanguageMutationAdapter {
    object Data : Adapter<ResetPreferredLanguageMutation.Data> {
        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ResetPreferredLanguageMutation.Data {
            // The result object and its __typename are required. Any other key in the result is
            // ignored.
            val result = ResponseFields.obj(ResponseFields.read(reader), "resetPreferredLanguage")!!
            return ResetPreferredLanguageMutation.Data(ResetPreferredLanguageMutation.Data.ResetPreferredLanguage(result["__typename"] as String))
        }

        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ResetPreferredLanguageMutation.Data) {
            // Writes only __typename, so a round trip through read and write keeps no other field.
            ResponseFields.write(writer, mapOf("resetPreferredLanguage" to mapOf("__typename" to value.resetPreferredLanguage.__typename)))
        }
    }
}
