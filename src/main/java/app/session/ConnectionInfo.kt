/*
 * Tracks one connection's status along with its error code, attempt count, two flags and start and
 * last timestamps. Equality, hashing and the text form depend on status alone, so two instances
 * with different counters compare equal whenever their statuses match. The companion loads the
 * prefix used by toString when the class is initialized.
 */
package app.session

import app.util.StringDecoder

import app.time.Clocks

/**
 * Connection status and counters.
 */
class ConnectionInfo(var status: ConnectionStatus = ConnectionStatus.IDLE) {
    var errorCode: Int = 0
    var attempts: Int = 0
    var connected: Boolean = false
    var ready: Boolean = true
    var startTime: Long = Clocks.system.now()
    var lastTime: Long = 0

    /**
     * True only for AUTHENTICATED or ACTIVE; ProviderListener reads it to skip connecting when the
     * app comes to the foreground.
     */
    val isTerminal: Boolean
        get() = status == ConnectionStatus.AUTHENTICATED || status == ConnectionStatus.ACTIVE

    /**
     * Clears attempts and sets ready again, but leaves status, errorCode, connected and both
     * timestamps unchanged.
     */
    fun reset() {
        attempts = 0
        ready = true
    }

    /**
     * lastTime stays 0 until something sets it, so until then this equals minus startTime.
     */
    val elapsed: Long
        get() = lastTime - startTime

    override fun toString(): String {
        return connectionInfoPrefix + status + ")"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ConnectionInfo) return false
        return status == other.status
    }

    override fun hashCode(): Int {
        return status.hashCode()
    }

    companion object {
        private lateinit var connectionStatusMessage: String
        private lateinit var statusMessage: String
        private lateinit var connectionInfoPrefix: String

        init {
            initStrings(false)
        }

        @JvmStatic
        fun initStrings(force: Boolean) {
            if (force) {
                initStrings(false)
            }
            connectionStatusMessage = StringDecoder.decode("")
            statusMessage = StringDecoder.decode("")
            connectionInfoPrefix = StringDecoder.decode("")
        }
    }
}
