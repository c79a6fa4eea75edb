/*
 * Converts the websocket access token answer between JSON and WebsocketAccessTokenData, holding
 * success as gwat and nonce and failure as a code, all in one flat map.
 */
package adapter

import app.graphql.WebsocketAccessTokenData
import graphql.AccessTokenResult
import app.graphql.adapters.ResponseFields
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/** Reads and writes the answer to a websocket access token request: the token and nonce, or the error code. */
object WebsocketAccessTokenDataAdapter : Adapter<WebsocketAccessTokenData> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): WebsocketAccessTokenData =
        WebsocketAccessTokenData(ResponseFields.obj(ResponseFields.read(reader), "accessToken")?.let {
            // A present gwat requires a nonce string, or the cast throws; a code that no enum
            // constant is named after, such as "SOMETHING_NEW", becomes UNKNOWN__.
            AccessTokenResult(
                it["__typename"] as String,
                (it["gwat"] as String?)?.let { gwat -> AccessTokenResult.TokenPayload(gwat, it["nonce"] as String) },
                (it["code"] as String?)?.let { code ->
                    AccessTokenResult.ErrorPayload(AccessTokenResult.Code.values().find { c -> c.name == code } ?: AccessTokenResult.Code.UNKNOWN__)
                },
            )
        })

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: WebsocketAccessTokenData) {
        ResponseFields.write(writer, mapOf("accessToken" to value.accessToken?.let {
            // The code is written by its constant's name, so an unrecognized one writes back as
            // UNKNOWN__ and the received text is lost.
            mapOf("__typename" to it.typename, "gwat" to it.tokenPayload?.gwat, "nonce" to it.tokenPayload?.nonce, "code" to it.errorPayload?.code?.name)
        }))
    }
}
