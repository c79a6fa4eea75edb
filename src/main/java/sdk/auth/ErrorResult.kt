/*
 * Carries a failed authentication outcome: a status code and an optional message, with token and
 * nonce always null and equality based on both fields. Its companion also holds the character-XOR
 * decode routine that this class, GraphQLAuthClient and TokenResult use to build their text
 * constants, sharing one key table that is built lazily and kept for all callers.
 */
package sdk.auth

import com.netflix.mediaclient.StatusCode

class ErrorResult(override val statusCode: StatusCode, private val errorMessage: String?) : AuthResult {

    override val token: String? = null

    override val nonce: String? = null

    override fun equals(other: Any?): Boolean {

        if (this === other) {
            return true
        }

        if (other !is ErrorResult) {
            return false
        }

        if (statusCode != other.statusCode) {
            return false
        }

        if (errorMessage != other.errorMessage) {
            return false
        }

        return true
    }

    override fun hashCode(): Int {

        // A null message contributes 0, so two results with the same code and null messages hash
        // alike, matching equals.
        return ((statusCode.hashCode()) * 31) + ((errorMessage?.hashCode()) ?: 0)

    }

    override fun toString(): String {

        return StringBuilder(toStringPrefix).append(statusCode).append(toStringSeparator).append(errorMessage)
            .append(')').toString()

    }

    companion object {

        // Key table for decode, built on first use
        @JvmField
        var decodeTable: CharArray? = null

        private val toStringSeparator: String = decode("")

        private val toStringPrefix: String = decode("")

        // XORs each character with a fixed generated key sequence
        @JvmStatic
        fun decode(s: String): String {
            // The table is built on the first call only and reused by every later call from any
            // class.
            if (decodeTable == null) {
                val table = CharArray(32767)
                var value = 3
                for (index in 0 until 32767) {
                    // Each entry depends on the previous value and its index; every term is
                    // non-negative, so entries stay within 0 to 62.
                    value = (value + (value xor index) + 20) % 63
                    table[index] = value.toChar()
                }
                decodeTable = table
            }
            val table = decodeTable!!
            val result = CharArray(s.length)
            val chars = s.toCharArray()
            for (index in s.indices) {
                // Position i always uses table entry i, so input must be at most 32767 characters;
                // decoding a result again gives back the input, since XOR undoes itself.
                result[index] = (chars[index].code xor table[index].code).toChar()
            }
            return String(result)
        }
    }
}
