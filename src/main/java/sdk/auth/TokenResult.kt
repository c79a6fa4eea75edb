/*
 * Carries a successful authentication outcome: the gwat string stored as token plus the nonce,
 * with status always OK. Equality and hash use token and nonce, and toString wraps them in text
 * constants built through ErrorResult.decode.
 */
package sdk.auth

import com.netflix.mediaclient.StatusCode

class TokenResult(gwat: String, override val nonce: String) : AuthResult {

    override val token: String = gwat

    override val statusCode = StatusCode.OK

    override fun equals(other: Any?): Boolean {

        if (this === other) {
            return true
        }

        if (other !is TokenResult) {
            return false
        }

        if (token != other.token) {
            return false
        }

        if (nonce != other.nonce) {
            return false
        }

        return true

    }

    override fun hashCode(): Int {

        // Both fields are non-null, so unlike ErrorResult no null fallback is needed.
        return ((token.hashCode()) * 31) + nonce.hashCode()

    }

    override fun toString(): String {

        return StringBuilder(toStringPrefix).append(token).append(toStringSeparator).append(nonce)
            .append(')').toString()

    }

    companion object {

        private val toStringSeparator: String = ErrorResult.decode("")

        private val toStringPrefix: String = ErrorResult.decode("")
    }
}
