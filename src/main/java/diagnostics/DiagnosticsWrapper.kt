package diagnostics

import com.netflix.cl.Logger

/** The client log as the user agent reaches it. */
class DiagnosticsWrapper {
    /** Sends the pending client-log events. */
    fun flushLogs() = Logger.flush()
}
