/*
 * Builds an ErrorOccurred event from a status and hands it to the event logger, tagged with the
 * current game-play session id.
 */
package reporting

import com.netflix.cl.model.ErrorDetails
import com.netflix.cl.model.event.discrete.game.ErrorOccurred
import com.netflix.cl.model.game.ErrorType
import com.netflix.mediaclient.android.app.Status
import com.netflix.mediaclient.service.NetflixPlatformProvider

/** Turns an error status into an error event of the client log. */
class ErrorSender(private val eventLogger: ErrorEventLoggerImpl) {
    /**
     * The status code's numeric value becomes the error code string; no context or stack trace is
     * sent.
     */
    fun report(type: ErrorType, message: String, exception: Status, allowsToFallback: Boolean) {
        val code = exception.statusCode
        eventLogger.log(
            ErrorOccurred(
                null,
                type,
                ErrorDetails(message, code.value.toString(), allowsToFallback, null, null),
                NetflixPlatformProvider.getGamePlaySessionId()
            )
        )
    }
}
