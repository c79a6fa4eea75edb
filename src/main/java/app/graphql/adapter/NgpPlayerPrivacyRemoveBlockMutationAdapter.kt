/*
 * Converts the ngpPlayerPrivacyRemoveBlock answer between JSON and
 * NgpPlayerPrivacyRemoveBlockMutation.Data. fromJson reads the response through ResponseFields and
 * picks fields by key. toJson writes the same fields back and names the four string lists through
 * lists.
 */
package app.graphql.adapter

import app.graphql.NgpPlayerPrivacyRemoveBlockMutation
import app.graphql.NgpPlayerPrivacyRemoveBlockMutation.Data.NgpPlayerPrivacyRemoveBlock
import app.graphql.adapters.ResponseFields
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object NgpPlayerPrivacyRemoveBlockMutationAdapter {
    /** Reads and writes the answer to a block's removal; fields the answer leaves out stay null. */
    object Data : Adapter<NgpPlayerPrivacyRemoveBlockMutation.Data> {
        /**
         * Holds the keys of the four string lists and is used only by toJson. Their order must
         * match values there. fromJson names the same keys itself, so a rename must be made in
         * both places.
         */
        private val lists = listOf("countriesDeleted", "countriesInserted", "exc", "pt")

        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): NgpPlayerPrivacyRemoveBlockMutation.Data {
            // The result object and its __typename are required; emergencyMode may be absent and
            // then stays null.
            val result = ResponseFields.obj(ResponseFields.read(reader), "ngpPlayerPrivacyRemoveBlock")!!
            return NgpPlayerPrivacyRemoveBlockMutation.Data(
                NgpPlayerPrivacyRemoveBlock(
                    result["__typename"] as String,
                    ResponseFields.list(result, "errors")?.map { NgpPlayerPrivacyRemoveBlock.Error(it["message"] as String) },
                    ResponseFields.strings(result, "countriesDeleted"),
                    ResponseFields.strings(result, "countriesInserted"),
                    ResponseFields.strings(result, "exc"),
                    ResponseFields.strings(result, "pt"),
                    result["emergencyMode"] as Boolean?,
                )
            )
        }

        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: NgpPlayerPrivacyRemoveBlockMutation.Data) {
            val result = value.ngpPlayerPrivacyRemoveBlock
            // Uses the same order as lists, so zip pairs countriesDeleted with
            // result.countriesDeleted, then countriesInserted, exc and pt. Swapping two entries
            // would write each list under the other's key.
            val values = listOf(result.countriesDeleted, result.countriesInserted, result.exc, result.pt)
            // The zipped pairs are added after the three fixed keys, so the four lists come last
            // in the written object.
            ResponseFields.write(writer, mapOf("ngpPlayerPrivacyRemoveBlock" to mapOf(
                "__typename" to result.__typename,
                "errors" to result.errors?.map { mapOf("message" to it.message) },
                "emergencyMode" to result.emergencyMode,
            ) + lists.zip(values)))
        }
    }
}
