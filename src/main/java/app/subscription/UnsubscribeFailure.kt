/*
 * A BaseError naming the topic an unsubscribe failed on. Its companion also supplies decrypt,
 * which the other classes in this package call to build their toString strings when their own
 * companions load.
 */
package app.subscription

import com.unity3d.player.UnityPlayerActivity

class UnsubscribeFailure(
    private val topicName: String
) : BaseError() {

    fun getTopicName(): String =
        this.topicName

    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other !is UnsubscribeFailure -> false
            this.topicName != other.topicName -> false
            else -> true
        }
    }

    override fun hashCode(): Int =
        this.topicName.hashCode()

    override fun toString(): String =
        UnsubscribeFailure.toStringPrefix + this.topicName + ')'

    companion object {
        // XORs each character with the matching entry of the generated key table
        @JvmStatic
        fun decrypt(s: String): String =
            s.mapIndexed { i, c -> (c.code xor keyTable!![i].code).toChar() }.joinToString("")

        /**
         * With flag true it first runs itself once with false; either way it ends by setting
         * toStringPrefix, which the init block needs before any toString.
         */
        private fun initStatics(flag: Boolean) {
            if (flag) { initStatics(false) }

            toStringPrefix = decrypt(UnityPlayerActivity.adjustValue("1E262C232F313268360927350F0A2C270971"))
        }

        /**
         * Built on first read and cached in the backing field; entries stay in 0..62, and decrypt
         * throws on input longer than 32767 characters.
         */
        var keyTable: CharArray? = null

            get() = when {
                field != null -> field
                else -> CharArray(32767).also { c ->
                    var j = 3
                    for (i in c.indices) {
                        j = (j + (j xor i) + 92) % 63
                        c[i] = j.toChar()
                    }
                    field = c
                }
            }

        private lateinit var toStringPrefix: String

        init { initStatics(false) }
    }


}
