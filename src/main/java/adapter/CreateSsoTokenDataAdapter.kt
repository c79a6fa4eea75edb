/*
 * Converts the SSO token creation's answer between JSON and CreateSsoTokenData through
 * ResponseFields, nesting __typename, ssoToken and errors under createSSOToken in both directions.
 */
package adapter

import app.graphql.CreateSsoTokenData
import app.graphql.adapters.ResponseFields
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/** Reads and writes the answer to an SSO token's creation. */
object CreateSsoTokenDataAdapter : Adapter<CreateSsoTokenData> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CreateSsoTokenData {
        // A missing createSSOToken object fails the !! with a NullPointerException; inside it only
        // __typename is required, while ssoToken and errors may be null.
        val result = ResponseFields.obj(ResponseFields.read(reader), "createSSOToken")!!
        return CreateSsoTokenData(
            CreateSsoTokenData.CreateSSOToken(
                result["__typename"] as String,
                result["ssoToken"] as String?,
                ResponseFields.list(result, "errors")?.map { CreateSsoTokenData.Error(it["message"] as String) },
            )
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: CreateSsoTokenData) {
        val result = value.createSSOToken
        // Each error is written back as a map holding only its message, the shape fromJson reads.
        ResponseFields.write(writer, mapOf("createSSOToken" to mapOf(
            "__typename" to result.__typename,
            "ssoToken" to result.ssoToken,
            "errors" to result.errors?.map { mapOf("message" to it.message) },
        )))
    }
}
