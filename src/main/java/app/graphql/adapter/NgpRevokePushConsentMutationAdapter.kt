/*
 * Converts the ngpRevokePushConsent answer between JSON and NgpRevokePushConsentMutation.Data. It
 * reads the response into maps through ResponseFields and writes the same keys back through
 * ResponseFields.write.
 */
package app.graphql.adapter

import app.graphql.NgpRevokePushConsentMutation
import app.graphql.NgpRevokePushConsentMutation.Data.NgpRevokePushConsent
import app.graphql.adapters.ResponseFields
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/** Reads and writes the data of [NgpRevokePushConsentMutation]. */
object NgpRevokePushConsentMutationAdapter {
    object Data : Adapter<NgpRevokePushConsentMutation.Data> {
        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): NgpRevokePushConsentMutation.Data {
            // The result is required; !! throws NullPointerException when it is missing.
            val result = ResponseFields.obj(ResponseFields.read(reader), "ngpRevokePushConsent")!!
            // The arguments are positional, and here deviceRegisteredAt comes before errors to
            // match NgpRevokePushConsent's parameters. deviceRegisteredAt is passed with no cast,
            // so its raw value is kept and written back as it is.
            return NgpRevokePushConsentMutation.Data(NgpRevokePushConsent(
                result["__typename"] as String,
                result["deviceRegisteredAt"],
                ResponseFields.list(result, "errors")?.map { NgpRevokePushConsent.Error(it["message"] as String) },
            ))
        }

        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: NgpRevokePushConsentMutation.Data) {
            val result = value.ngpRevokePushConsent
            ResponseFields.write(writer, mapOf("ngpRevokePushConsent" to mapOf(
                "__typename" to result.__typename,
                "deviceRegisteredAt" to result.deviceRegisteredAt,
                "errors" to result.errors?.map { mapOf("message" to it.message) },
            )))
        }
    }
}
