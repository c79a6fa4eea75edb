/*
 * Holds the saved state of a suspended ArtworkFetchSource.loadArtworkList call. Its fields keep
 * the last resume value, the state label, the path and row-cursor arguments and the rows collected
 * so far, so the call can continue where it stopped. When the coroutine resumes, invokeSuspend
 * stores the result, sets the label's sign bit and calls loadArtworkList again with null arguments
 * and this continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package artwork.fetch

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class FetchArtworkListContinuation(
    @JvmField internal val owner: ArtworkFetchSource,
    completion: Continuation<Any?>
) : ContinuationImpl(completion) {
    @JvmField var result: Any? = null
    /**
     * ORing in Int.MIN_VALUE sets only the sign bit and leaves the lower bits unchanged. For
     * example, label 1 becomes Int.MIN_VALUE + 1.
     */
    @JvmField var label: Int = 0
    @JvmField var pathArg: Any? = null
    @JvmField var rowCursorArg: Any? = null
    @JvmField var rowsSoFar: Any? = null

    // Stores the raw resume value, marks the call as resumed and re-enters the suspended function.
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        // result.value is the raw stored value. On failure, this is the Result's internal failure
        // wrapper, not a thrown exception.
        this.result = result.value
        this.label = this.label or Int.MIN_VALUE
        return owner.loadArtworkList(null, null, this)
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
                    // The constant added at each step is 102 here. Apart from that, the table is
                    // built like the other decodeString tables.
                    value = (value + (value xor index) + 102) % 63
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
