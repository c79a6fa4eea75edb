/*
 * Flushes pending logs through the user agent's diagnostics value, which must be a
 * DiagnosticsWrapper.
 */
package com.netflix.mediaclient.service.user

import app.util.StringDecoder

import com.netflix.mediaclient.Log
import diagnostics.DiagnosticsWrapper

internal class FlushLogsOnLogout(private val userAgent: UserAgent) {
    companion object {
        private val logTag = StringDecoder.decode("")
        private val logFailureMessage = StringDecoder.decode("")
    }

    /**
     * Flushes the pending logs. Any failure is logged and swallowed.
     */
    fun flush() {
        // Catching Throwable also covers a failed cast, so neither cast nor flush errors reach the
        // caller.
        try {
            (userAgent.diagnostics.value as DiagnosticsWrapper).flushLogs()
        } catch (e: Throwable) {
            Log.errorWithCause(logTag, e, logFailureMessage)
        }
    }
}
