/*
 * Converts the player authorization code mutation's answer between JSON and
 * VendPlayerAuthorizationCodeData through ResponseFields, nesting __typename, errors and code
 * under ngpVendPlayerAuthorizationCode.
 */
package adapter

import app.graphql.VendPlayerAuthorizationCodeData
import app.graphql.VendPlayerAuthorizationCodeData.VendPlayerAuthorizationCode
import app.graphql.adapters.ResponseFields
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/** Reads and writes the data of [app.graphql.VendPlayerAuthorizationCodeMutation]. */
object VendPlayerAuthorizationCodeDataAdapter : Adapter<VendPlayerAuthorizationCodeData> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): VendPlayerAuthorizationCodeData {
        // A missing ngpVendPlayerAuthorizationCode object fails the !! with a
        // NullPointerException.
        val result = ResponseFields.obj(ResponseFields.read(reader), "ngpVendPlayerAuthorizationCode")!!
        // Only __typename is required; errors and code may be null, and each error keeps just its
        // message.
        return VendPlayerAuthorizationCodeData(VendPlayerAuthorizationCode(
            result["__typename"] as String,
            ResponseFields.list(result, "errors")?.map { VendPlayerAuthorizationCodeData.Error(it["message"] as String) },
            result["code"] as String?,
        ))
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: VendPlayerAuthorizationCodeData) {
        val result = value.ngpVendPlayerAuthorizationCode
        // Writes the same three keys fromJson reads, each error as a map holding only its message.
        ResponseFields.write(writer, mapOf("ngpVendPlayerAuthorizationCode" to mapOf(
            "__typename" to result.__typename,
            "errors" to result.errors?.map { mapOf("message" to it.message) },
            "code" to result.code,
        )))
    }
}
