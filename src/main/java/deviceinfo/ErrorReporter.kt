/*
 * Reports an error in two ways: as a formatted log line, and as an ErrorOccurred event of type
 * config sent to the logger. The event carries the message, a tag, the stack trace and the current
 * game play session id. The tag strings are decoded once, when the object is initialised.
 */
package deviceinfo

import com.netflix.cl.Logger
import com.netflix.cl.model.ErrorDetails
import com.netflix.cl.model.event.discrete.game.ErrorOccurred
import com.netflix.cl.model.game.ErrorType
import com.netflix.mediaclient.Log
import com.netflix.mediaclient.service.NetflixPlatformProvider

object ErrorReporter {
    private lateinit var errorTag: String
    @Suppress("unused")
    private lateinit var msgParamName: String
    private lateinit var logTag: String

    init {
        initStrings(false)
    }

    @JvmStatic
    fun initStrings(restoring: Boolean) {
        // With restoring set, the call recurses once with false and then assigns the same values
        // again, so the end state does not change.
        if (restoring) {
            initStrings(false)
        }

        errorTag = DeviceInfoAgent.decodeString("")
        msgParamName = DeviceInfoAgent.decodeString("")
        logTag = DeviceInfoAgent.decodeString("")
    }

    fun reportError(msg: String, e: Exception) {
        Log.errorFormatted(logTag, msg, e)

        val kind = ErrorType.config
        // Log.stackTraceOf supplies the stack trace text that is attached to the event details.
        val details = ErrorDetails(msg, errorTag, false, Log.stackTraceOf(e), null)
        val errorOccurred = ErrorOccurred(null, kind, details, NetflixPlatformProvider.gamePlaySessionId)

        Logger.logEvent(errorOccurred)
    }
}
