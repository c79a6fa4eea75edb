/*
 * Holds three mutable counters for close, ping and other events. Equality and hashing are
 * value-based over all three counters, and the text form is built from labels that the companion
 * loads when the class is initialized. Because the counters are vars, changing one after the
 * object is placed in a hash-based collection changes its hash.
 */
package app.session

import app.util.StringDecoder

class ConnectionCounters(
    var closeCount: Int = 0,
    var pingCount: Int = 0,
    private var otherCount: Int = 0
) {
    override fun toString(): String {
        // Joins each label with its count and ends with a closing parenthesis. The labels are
        // lateinit, but the companion init assigns them before any instance can call this.
        return closeLabel + closeCount +
                pingLabel + pingCount + otherLabel + otherCount + ")"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ConnectionCounters) return false

        if (closeCount != other.closeCount) return false
        if (pingCount != other.pingCount) return false
        return otherCount == other.otherCount
    }

    /**
     * For counts (1, 2, 3) the result is (1*31+2)*31+3 = 1026.
     */
    override fun hashCode(): Int {
        // Prime multipliers
        var result = closeCount
        result = 31 * result + pingCount
        result = 31 * result + otherCount
        return result
    }

    companion object {
        private lateinit var otherLabel: String
        private lateinit var pingLabel: String
        private lateinit var closeLabel: String

        init {
            initStrings(false)
        }

        @JvmStatic
        fun initStrings(force: Boolean) {
            if (force) {
                initStrings(false)
            }

            otherLabel = StringDecoder.decode("")

            closeLabel = StringDecoder.decode("")

            pingLabel = StringDecoder.decode("")
        }
    }
}
