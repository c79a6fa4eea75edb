/*
 * Called with a Throwable, it unregisters the ContinuationCallback from the platform. Its
 * companion builds a shared character table once and decodes strings by XORing each character with
 * the table entry at the same index.
 */
package app.agent

import com.netflix.mediaclient.service.NetflixPlatform

internal class ThrowableCallback(
    private val netflixPlatform: NetflixPlatform,
    private val statusCallback: ContinuationCallback
) : (Throwable) -> Unit {

    override fun invoke(throwable: Throwable) {
        netflixPlatform.removeListener(statusCallback)
    }

    companion object {
        @JvmField
        var decodeTable: CharArray? = null

        // XORs the input with a key table that is generated on first use
        @JvmStatic
        fun decodeString(input: String): String {
            var table = decodeTable
            if (table == null) {
                // The table has 32767 entries, so any input longer than that runs past its end.
                table = CharArray(32767)
                decodeTable = table
                var seed = 3

                for (i in 0 until 32767) {
                    // The sum is never negative, so each entry lies in 0..62 and the XOR changes
                    // only the low six bits of a character.
                    seed = (seed + (seed xor i) + 85) % 63
                    table[i] = seed.toChar()
                }
            }
            val result = CharArray(input.length)
            val inputChars = input.toCharArray()
            for (i in input.indices) {
                result[i] = (inputChars[i].code xor table[i].code).toChar()
            }
            return String(result)
        }
    }
}
