/*
 * Holds an optional reason and an optional localized message as a value object. equals and
 * hashCode compare both fields. toString wraps the reason in a prefix and suffix, which the
 * companion decodes through ActionMessage.decodeString while it initializes. For that reason,
 * ActionMessage's companion must be usable whenever this class loads.
 */
package app.status

import util.ToStringHelper

class FailureInfo(val reason: String?, val localizedMessage: String?) {

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        } else if (other !is FailureInfo) {
            return false
        } else {
            if (this.reason != other.reason) {
                return false
            } else {
                return this.localizedMessage == other.localizedMessage
            }
        }
    }

    override fun hashCode(): Int {
        val reason: String? = this.reason
        // Unlike ActionMessage, the first field is nullable here too, so a null reason counts as 0
        // before the multiply by 31. For example, a (null, null) pair hashes to 0.
        val result: Int = (if (reason != null) reason.hashCode() else 0) * 31
        val message: String? = localizedMessage
        return result + if (message != null) message.hashCode() else 0
    }

    override fun toString(): String {
        return ToStringHelper.appendValue(
            StringBuilder(toStringPrefix).append(reason).append(toStringSuffix),
            localizedMessage,
            ')'
        )
    }

    companion object {
        private lateinit var toStringSuffix: String
        private lateinit var toStringPrefix: String

        init {
            initStrings(false)
        }

        @JvmStatic
        fun initStrings(reinitialize: Boolean) {
            // Passing true decodes the strings twice and false decodes them once, as in the other
            // initStrings methods.
            if (reinitialize) {
                initStrings(false)
            }

            toStringSuffix = ActionMessage.decodeString("")
            toStringPrefix = ActionMessage.decodeString("")
        }
    }

}
