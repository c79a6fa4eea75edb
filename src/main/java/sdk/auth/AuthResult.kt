/*
 * token and nonce are nullable, so callers check statusCode before reading them.
 */
package sdk.auth

import com.netflix.mediaclient.StatusCode

/** What a websocket access token request gives: OK with the token and its nonce, or the error's status. */
interface AuthResult {
    val statusCode: StatusCode

    val token: String?

    val nonce: String?
}
