/*
 * Converts the SSO token renewal's answer between JSON and RenewSsoTokenData, flattening both
 * outcomes into one map: token for success, code for failure.
 */
package adapter

import app.graphql.RenewSsoTokenData
import app.graphql.adapters.ResponseFields
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/** Reads and writes the answer to an SSO token renewal: the new token, or the error code. */
object RenewSsoTokenDataAdapter : Adapter<RenewSsoTokenData> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): RenewSsoTokenData =
        RenewSsoTokenData(ResponseFields.obj(ResponseFields.read(reader), "renewSSOToken")?.let {
            // Each side is filled only when its key is present; for example, a token "abc" with no
            // code gives Success("abc") and a null Error.
            RenewSsoTokenData.Payload(
                it["__typename"] as String,
                (it["token"] as String?)?.let { token -> RenewSsoTokenData.Success(token) },
                (it["code"] as String?)?.let { code -> RenewSsoTokenData.Error(RenewSsoTokenData.Detail(code)) },
            )
        })

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: RenewSsoTokenData) {
        val payload = value.payload()
        ResponseFields.write(writer, mapOf("renewSSOToken" to payload?.let {
            // A payload with neither side writes token and code as null.
            mapOf("__typename" to it.typename(), "token" to it.success()?.token(), "code" to it.error()?.detail()?.code)
        }))
    }
}
