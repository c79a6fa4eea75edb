/*
 * Holds a per-character XOR decoder whose key table is built on first use and cached in the
 * companion, plus an objectType getter that reads ObjectTypes.type on every access instead of
 * storing it.
 */
package apollo.payload

import com.apollographql.apollo3.api.ObjectType

class ObjectTypeHolder private constructor() {

    val objectType: ObjectType
        get() = ObjectTypes.type

    companion object {
        @JvmField
        var sdkTable: CharArray? = null

        // XORs each character with a lazily generated key table
        @JvmStatic
        fun decryptTelemetryString(str: String): String {
            // The table is built only when sdkTable is still null; every entry is the running seed
            // reduced modulo 63, so each key char lies in 0..62, and inputs longer than 32767
            // chars would index past the table and throw.
            val table = sdkTable ?: CharArray(32767).also { newTable ->
                var seed = 3
                for (i in newTable.indices) {
                    seed = (seed + (seed xor i) + 12) % 63
                    newTable[i] = seed.toChar()
                }
                sdkTable = newTable
            }
            return String(CharArray(str.length).also {
                for (i in it.indices) {
                    it[i] = (str[i].toInt() xor table[i].toInt()).toChar()
                }
            })
        }
    }
}
