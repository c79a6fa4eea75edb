/*
 * Maps an integer key to a NetworkThrottle constant. It scans every enum value in declaration
 * order and returns the first one whose key matches, or UNKNOWN when none does. The constructor is
 * private, so only code inside the class, including its companion, can create an instance to call
 * fromKey on.
 */
package codes

public class CodeLookup
private constructor() {
    // The scan takes time linear in the number of constants, and values() allocates a fresh array
    // on each call. If two constants share a key, the one declared first wins.
    fun fromKey(keyValue: Int): NetworkThrottle {
        for (code in NetworkThrottle.values()) {
            if (code.key == keyValue) {
                return code
            }
        }

        return NetworkThrottle.UNKNOWN
    }

    companion object {
        @JvmField
        var decodeTable: CharArray? = null

        // Builds the key table on first use, then XORs every char against it.
        @JvmStatic
        fun decodeString(encoded: String): String {
            if (decodeTable == null) {
                decodeTable = CharArray(32767)
                var value = 3
                for (index in 0 until 32767) {
                    // The constant added at each step is 73 here. Apart from that, the table is
                    // built like the other decodeString tables.
                    value = (value + (value xor index) + 73) % 63
                    decodeTable!![index] = value.toChar()
                }
            }
            val decoded = CharArray(encoded.length)
            val source = encoded.toCharArray()
            for (index in encoded.indices) {
                decoded[index] = (source[index].code xor decodeTable!![index].code).toChar()
            }
            return String(decoded)
        }
    }
}
