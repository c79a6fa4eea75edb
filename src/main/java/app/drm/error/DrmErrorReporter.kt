/*
 * Maps DRM key-handling failures to status exceptions and reports DRM errors both as an analytics
 * event and in the local log. toErrorType picks a status from the exception's type and checks
 * network availability only when a RuntimeException wraps an UnknownHostException. reportError
 * first emits an ErrorOccurred event and then writes a log line whose form depends on whether a
 * throwable was given. The companion's fifteen-minute backoff value is read by NetworkRetryPolicy.
 */
package app.drm.error

import android.content.Context
import app.lifecycle.ErrorStatuses
import app.lifecycle.StatusCodeException
import com.netflix.cl.Logger
import com.netflix.cl.model.ErrorDetails
import com.netflix.cl.model.event.discrete.game.ErrorOccurred
import com.netflix.cl.model.game.ErrorType
import com.netflix.mediaclient.Log
import com.netflix.mediaclient.StatusCode
import com.netflix.mediaclient.service.NetflixPlatformProvider
import com.netflix.mediaclient.util.NetworkUtils
import com.netflix.msl.client.error.KeyRequestFailedException
import com.netflix.msl.client.error.ProvideKeyResponseFailedException
import com.netflix.msl.client.error.RestoreKeyFailedException
import app.errors.ErrorHandler
import app.errors.ErrorHandlerHolder
import reporting.ErrorEventLoggerImpl
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit

class DrmErrorReporter(
    @JvmField val context: Context,
    eventLogger: ErrorEventLoggerImpl
) : DrmSessionManager {
    @JvmField val eventSink: ErrorEventLoggerImpl = eventLogger

    fun toErrorType(e: Throwable): StatusCodeException {
        // Branches are tested in order, so the three key-failure types take precedence over the
        // generic RuntimeException branch if they also extend it.
        return when (e) {
            is KeyRequestFailedException -> ErrorStatuses.keyRequestFailed
            is ProvideKeyResponseFailedException -> ErrorStatuses.provideKeyResponseFailed
            is RestoreKeyFailedException -> ErrorStatuses.restoreKeyFailed
            is RuntimeException ->
                if (e.cause is UnknownHostException) {
                    // A host lookup failure is reported as networkUnavailable only when no network
                    // is available; with a network present it falls back to unknownError.
                    val isConnected = NetworkUtils.isNetworkAvailable(context)
                    if (!isConnected) ErrorStatuses.networkUnavailable
                    else ErrorStatuses.unknownError
                } else ErrorStatuses.unknownError
            else -> ErrorStatuses.unknownError
        }
    }

    /**
     * The event is logged before e is checked for null, so it is sent whether or not a throwable
     * was given.
     */
    fun reportError(status: StatusCode, e: Throwable?) {
        Logger.logEvent(ErrorOccurred(
            null,
            ErrorType.drm,
            ErrorDetails(
                status.name,
                status.value.toString(),
                false,
                Log.stackTraceOf(e),
                null
            ),
            NetflixPlatformProvider.getGamePlaySessionId()
        ))

        if (e != null) {
            Log.errorWithArgs(WidevineSupportChecker.decodeString(""), status.toString(), e)
            // Resolve the error handler, then log its message.
            ErrorHandlerHolder.get() as ErrorHandler
            Log.debug(WidevineSupportChecker.decodeString(""), WidevineSupportChecker.decodeString(""))
        } else {
            Log.error(WidevineSupportChecker.decodeString(""), status.toString())
        }
    }

    companion object {
        /**
         * Fifteen minutes, which is 900000 ms; NetworkRetryPolicy.backoffMillis returns this
         * value.
         */
        val backoffMillis: Long = TimeUnit.MINUTES.toMillis(15L)
    }
}
