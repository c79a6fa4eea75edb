/*
 * Builds the token text the websocket request sends: current() copies the store's users-by-id map
 * into a new JSON object on each call, and encode() Base64-encodes any Encodable's string form as
 * UTF-8 bytes.
 */
package app.session

import com.netflix.mediaclient.util.Base64Codec
import app.net.message.MslClient
import codec.Encodable
import com.netflix.msl.MslStore
import java.nio.charset.StandardCharsets
import org.json.JSONObject

/*
 * What the websocket token request takes from the message-security client (app.net.message.MslClient): its
 * store of the session's tokens, the current one encoded for sending, and the decryption of what the server
 * encrypted for the session. The store holds the user id tokens the server issued, by user id; nothing is
 * encrypted, so decrypt returns the bytes as they are.
 */
internal val MslClient.tokenStore: MslStore
    get() = userStore

internal fun MslStore.current(): Encodable = SessionTokens(JSONObject(usersById as Map<*, *>))

internal fun MslStore.encode(token: Encodable): String =
    Base64Codec.encode(token.toString().toByteArray(StandardCharsets.UTF_8))

internal fun MslClient.decrypt(bytes: ByteArray): ByteArray = bytes

/**
 * Its toString is the JSON text of the map, which is exactly what encode turns into Base64.
 */
private class SessionTokens(private val tokens: JSONObject) : Encodable {
    override fun toString(): String = tokens.toString()
}
