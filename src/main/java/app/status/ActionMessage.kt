/*
 * Holds an action and an optional localized message as a value object. equals and hashCode cover
 * both fields, and toString builds its text from a prefix and suffix that the companion decodes
 * when the class is initialized. FailureInfo and UserProfileMapper also call this companion's
 * decodeString to fill their own strings, so they depend on it.
 */
package app.status

import util.ToStringHelper

class ActionMessage(
    val action: String,
    val localizedMessage: String?
) {

    /**
     * Two null messages count as equal, because == on String? handles null on either side.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        } else if (other !is ActionMessage) {
            return false
        } else {
            if (this.action != other.action) {
                return false
            } else {
                return this.localizedMessage == other.localizedMessage
            }
        }
    }

    override fun hashCode(): Int {
        // The hash is computed as 31 * action hash + message hash, where a null message adds 0.
        // Objects that are equal share both fields, so they always get the same hash.
        val result: Int = action.hashCode() * 31
        val message: String? = localizedMessage
        return result + if (message != null) message.hashCode() else 0
    }

    override fun toString(): String {
        // ToStringHelper.appendValue receives a builder that already holds the prefix, the action
        // and the suffix, along with the message and the closing ')' char.
        return ToStringHelper.appendValue(
            StringBuilder(toStringPrefix).append(action).append(toStringSuffix),
            localizedMessage,
            ')'
        )
    }

    companion object {
        @JvmField
        var decodeTable: CharArray? = null
        /**
         * These three are assigned only by initStrings. Reading one before initStrings has run
         * throws UninitializedPropertyAccessException.
         */
        private lateinit var actionParamName: String
        private lateinit var toStringPrefix: String
        private lateinit var toStringSuffix: String

        /**
         * Runs during class initialization, so toString can rely on the prefix and suffix already
         * being set.
         */
        init {
            initStrings(false)
        }

        // Builds the key table on first use, then XORs every char against it.
        @JvmStatic
        fun decodeString(encoded: String): String {
            if (decodeTable == null) {
                decodeTable = CharArray(32767)
                var value = 3
                for (index in 0 until 32767) {
                    // The constant added at each step is 56 here. Apart from that, the table is
                    // built the same way as the other decodeString tables.
                    value = (value + (value xor index) + 56) % 63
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

        @JvmStatic
        fun initStrings(reinitialize: Boolean) {
            // Passing true makes the method call itself once with false and then assign again, so
            // every field is decoded twice. Passing false decodes once.
            if (reinitialize) {
                initStrings(false)
            }

            actionParamName = decodeString("")
            toStringPrefix = decodeString("")
            toStringSuffix = decodeString("")
        }
    }

}
