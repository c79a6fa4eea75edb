package app.auth.session

/** The server's answer to a request sent over the message security layer. */
class NetworkResult(val statusCode: Int, val headers: Map<String, String>, val body: ByteArray)
