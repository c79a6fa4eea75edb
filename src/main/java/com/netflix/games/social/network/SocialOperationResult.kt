/*
 * Holds an optional id returned by a social operation and a shared character-by-character string
 * decoder.
 */
package com.netflix.games.social.network

data class SocialOperationResult(
    val id: String?
) {
    companion object {
        @JvmField
        var _xorKeys : CharArray? = null

        // Decodes a string by XOR-ing each char with a lazily built key table.
        @JvmStatic
        fun xorDecode(input: String): String {
            if (_xorKeys == null) {
                // The 32767-entry table is built only on the first call and kept in the public
                // field; each entry is a running value taken modulo 63.
                _xorKeys = CharArray(32767)
                var charCode = 3
                for (i in 0 until 32767) {
                    charCode = (charCode + (charCode xor i) + 120) % 63
                    _xorKeys!![i] = charCode.toChar()
                }
            }

            val chars = input.toCharArray()
            return String(CharArray(input.length).also { cs ->
                for (i in input.indices) {
                    // cs starts as all zero chars, so output char i equals input char i XOR key i,
                    // and only the position picks the key.
                    cs[i] = cs[i] + (chars[i].code xor _xorKeys!![i].code)
                }
            })
        }
    }
}
