/*
 * Holds the parsed response of a query whose single nullable field is upiHandleAvailability, and
 * adds a companion decode helper that XORs each char against a lazily built table.
 */
package app.graphql

import com.apollographql.apollo3.api.Query

data class UpiHandleAvailabilityData(
  val upiHandleAvailability: UpiHandleAvailability?
) : Query.Data {
    /**
     * The printed prefix is "Data" rather than the class name, so log output reads
     * Data(upiHandleAvailability=...).
     */
    override fun toString(): String = "Data(upiHandleAvailability=$upiHandleAvailability)"

    companion object {
        private var table: CharArray? = null
        @JvmStatic
        fun decode(input: String): String {
            if (table == null) {
                val c = CharArray(0x7FFF)
                var p = 0x3
                for (i in c.indices) {
                    p = (p + (p xor i) + 0x17) % 63; c[i] = p.toChar()
                }
                table = c
            }
            // Input char i is XORed with table char i, so the input must be shorter than the
            // table's 0x7FFF entries or indexing throws.
            return input.toCharArray()
                .let { a -> CharArray(a.size) { i -> (a[i].code xor table!![i].code).toChar() }.concatToString() }
        }
    }
}
