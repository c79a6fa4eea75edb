/*
 * Bundles a subscribed topic with the shared flow that carries its messages and the Job that
 * drives it. It also hosts xorDecode, which the companion initializer of each class shown in this
 * package calls to build its strings. The decoder builds one key table on its first call and
 * stores it in a public static field, so later callers reuse that table.
 */
package app.config

import app.subscription.Message
import app.subscription.Topic
import com.unity3d.player.UnityPlayerActivity
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow

data class FlowSession(
    val item: Topic,
    val events: MutableSharedFlow<Message>,
    val job: Job
) {
    companion object {
        private lateinit var paramNameItem: String
        private lateinit var paramNameEvents: String
        private lateinit var paramNameJob: String
        private lateinit var sepEvents: String
        private lateinit var prefixString: String
        private lateinit var sepJob: String

        /**
         * Stays null until the first xorDecode call fills it; it is public and mutable, so other
         * code may replace the table that every decode uses.
         */
        var xorTable: CharArray? = null

        init {
            initStrings(false)
        }

        private fun initStrings(reinitialize: Boolean) {
            if (reinitialize) {
                initStrings(false)
            }
            paramNameJob = xorDecode(UnityPlayerActivity.adjustValue("100E2303311A0919"))
            paramNameEvents = xorDecode(UnityPlayerActivity.adjustValue("150D391A"))
            sepEvents = xorDecode(UnityPlayerActivity.adjustValue("5F4130012A275B"))
            sepJob = xorDecode(UnityPlayerActivity.adjustValue("5F413502303E123111246F"))
            prefixString = xorDecode(UnityPlayerActivity.adjustValue("3D13221E162504081D343B3E3F2E262E7B333533363363"))
            paramNameItem = xorDecode(UnityPlayerActivity.adjustValue("070E260426"))
        }

        // Builds the shared key table once, then XORs each char of the input with it.
        @JvmStatic
        fun xorDecode(input: String): String {
            if (xorTable == null) {
                // The table holds 32767 entries, and char i of the input is paired with key[i], so
                // inputs must be no longer than that.
                val size = Short.MAX_VALUE.toInt()
                val table = CharArray(size)
                var salt = 3
                for (i in 0 until size) {
                    // salt never goes negative, so the % 0x3F keeps every table value in the range
                    // 0 to 62.
                    salt = (salt + (salt xor i) + 0x56) % 0x3F
                    table[i] = salt.toChar()
                }
                xorTable = table
            }
            val src = input.toCharArray()
            val out = CharArray(input.length)
            val key = xorTable!!
            // Output char i depends only on input char i and key[i], so applying the decoder twice
            // returns the original text.
            for (i in 0 until input.length) {
                out[i] = (src[i].code xor key[i].code).toChar()
            }
            return String(out)
        }
    }

    /**
     * Joins the decoded prefix, item, separator, events, second separator and job, then closes
     * with a parenthesis.
     */
    override fun toString(): String {
        val sb = StringBuilder(prefixString)
        sb.append(item)
        sb.append(sepEvents)
        sb.append(events)
        sb.append(sepJob)
        sb.append(job)
        sb.append(')')
        return sb.toString()
    }
}
