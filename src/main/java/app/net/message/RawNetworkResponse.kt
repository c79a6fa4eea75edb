/*
 * Holds a reply's request name, headers, status and raw bytes; a null body reads back as empty
 * text.
 */
package app.net.message

import java.nio.charset.StandardCharsets

/** A reply as it came from the server, before it is parsed. */
class RawNetworkResponse(val requestName: String?, val headers: Map<String, String>?, val statusCode: Int, val body: ByteArray?) {
    fun bodyAsString(): String = if (body == null) "" else String(body, StandardCharsets.UTF_8)
}
