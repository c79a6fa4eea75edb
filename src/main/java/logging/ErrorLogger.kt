/*
 * Maps call failures to client-log errors: resultCodeFor classes an exception as network or
 * unknown, and logError records an ErrorOccurred event with the code's name, the stack trace and
 * the current game-play session id.
 */
package logging

import android.content.Context
import app.result.ResultCode
import com.netflix.cl.Logger
import com.netflix.cl.model.ErrorDetails
import com.netflix.cl.model.event.discrete.game.ErrorOccurred
import com.netflix.cl.model.game.ErrorType
import com.netflix.games.NetflixResult
import com.netflix.mediaclient.Log
import com.netflix.mediaclient.service.NetflixPlatformProvider
import com.netflix.mediaclient.util.NetworkUtils
import java.io.IOException

/** Puts the errors of the calls a game makes into the client log's terms. */
class ErrorLogger {
    /** Whether the device was online, as the end event of a call records it. */
    fun isOnline(context: Context): Boolean = NetworkUtils.isNetworkAvailable(context)

    /**
     * Null when there is no error or the error has no code; otherwise the code is widened to Long.
     */
    fun errorCode(error: NetflixResult.NetflixError?): Long? = error?.code?.toLong()

    fun errorDescription(error: NetflixResult.NetflixError?): String? = error?.message

    /** A request that did not get through is a network error; anything else is unknown. */
    fun resultCodeFor(e: Exception): ResultCode = if (e is IOException) ResultCode.ERROR_NETWORK else ResultCode.ERROR_UNKNOWN

    fun logError(message: String?, code: ResultCode, context: String, e: Exception) {
        // Only ERROR_NETWORK logs as a network error; every other code, unknown included, logs as
        // internalServer.
        val type = if (code == ResultCode.ERROR_NETWORK) ErrorType.network else ErrorType.internalServer
        Logger.logEvent(
            ErrorOccurred(context, type, ErrorDetails(message, code.name, null, Log.stackTraceOf(e), null), NetflixPlatformProvider.getGamePlaySessionId())
        )
    }
}
