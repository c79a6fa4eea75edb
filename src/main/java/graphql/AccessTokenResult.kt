/*
 * Carries one access token answer; UNKNOWN__ follows Apollo's convention for enum values the
 * client does not know.
 */
package graphql

/** A websocket access token (the encrypted token and its nonce), or why none was given; typename says which. */
data class AccessTokenResult(val typename: String, val tokenPayload: TokenPayload?, val errorPayload: ErrorPayload?) {
    data class TokenPayload(val gwat: String, val nonce: String)

    data class ErrorPayload(val code: Code)

    enum class Code {
        TOKEN_REJECTED,
        REQUEST_FAILED,
        FORBIDDEN,
        UNKNOWN__,
    }
}
