/*
 * Shares one ErrorLogger and makes a fresh random UUID string for each call's transaction id.
 */
package logging

import java.util.UUID

/** The error logger of the calls a game makes, and the transaction ids that tie a call's start event to its end event. */
object ErrorLoggerProvider {
    @JvmStatic
    val logger = ErrorLogger()

    @JvmStatic
    fun newTransactionUuid(): String = UUID.randomUUID().toString()
}
