/*
 * Decodes strings by XOR-ing each character with the entry at the same index in a shared table.
 * The table is built lazily on the first call and reused after that.
 */
package app.auth2

import android.content.Context

class TextCodec(val appContext: Context) : StringProvider {
    companion object {
        var keyTable: CharArray? = null

        fun xorDecode(encoded: String): String {
            if (keyTable == null) {
                keyTable = CharArray(32767)
                var st = 3
                for (i in 0 until 32767) {
                    st = (st + (st xor i) + 76) % 63
                    keyTable!![i] = st.toChar()
                }
            }
            val out = CharArray(encoded.length)
            val chars = encoded.toCharArray()
            for (j in encoded.indices) {
                // out starts zeroed, so each output char is just the input char XOR the table
                // entry. Inputs longer than 32767 chars overflow the table's index range.
                out[j] = (out[j].code + (chars[j].code xor keyTable!![j].code)).toChar()
            }
            return String(out)
        }
    }
}
