/*
 * Reports internal errors by writing each message to the log under the object's tag and then
 * sending an internalServer error event. Each event carries a FlaggedStatusException with
 * INTERNAL_ERROR. Strings are decoded by XOR against a table that is built once, on first use.
 */
package app.logging

import app.lifecycle.FlaggedStatusException
import com.netflix.cl.model.game.ErrorType
import com.netflix.mediaclient.Log
import com.netflix.mediaclient.StatusCode
import reporting.ErrorEventLoggerImpl
import reporting.ErrorSender

private var table: CharArray? = null

private fun decode(input: String): String {
    if (table == null) { val c = CharArray(0x7FFF); var p = 0x3; for (i in c.indices) { p = (p + (p xor i) + 0x1E) % 63; c[i] = p.toChar() }; table = c }
    return input.toCharArray().let { a -> CharArray(a.size) { i -> (a[i].code xor table!![i].code).toChar() }.concatToString() }
}

object InternalErrorReporter : TaggedLogger(
    tag = decode("")
), ErrorLogger {

    /**
     * A single sender is created when the object is first initialized and is reused for every
     * report.
     */
    val reporter: ErrorSender = ErrorSender(ErrorEventLoggerImpl())

    override fun reportError(
        errMsg: String
    ) {
        Log.c(logTag, decode("") + errMsg + ' ')
        reporter.report(
            type = ErrorType.internalServer,
            message = decode("") + errMsg,
            exception = FlaggedStatusException(StatusCode.INTERNAL_ERROR),
            allowsToFallback = false
        )
    }

}
