/*
 * Offers a static helper that logs the end of the social action sheet as a
 * SocialPresentActionSheetEnd event, with online state and error code and description filled in
 * through ErrorLoggerProvider and the current game play session id attached.
 */
package social

import com.netflix.cl.Logger
import com.netflix.cl.model.event.discrete.game.SocialPresentActionSheetEnd
import com.netflix.games.NetflixResult.NetflixError as Error
import com.netflix.mediaclient.service.NetflixPlatformProvider
import logging.ErrorLoggerProvider

abstract class SocialEventLogger {

    companion object {

        @JvmStatic
        fun logPresentSocialActionPanelEnded(
            sink: SocialEventSink,
            time: Long,
            transactionId: String?,
            subActionId: String? = null,
            error: Error? = null
        ) {
            // The cast reaches the Android context through SocialPresenceReporter, so the sink
            // passed in must be that class; any other SocialEventSink fails here with a
            // ClassCastException.
            val ctx = (sink as SocialPresenceReporter).appContext
            val errorLogger = ErrorLoggerProvider.logger
            Logger.logEvent(
                SocialPresentActionSheetEnd(
                    subActionId,
                    errorLogger.isOnline(ctx),
                    1L,
                    errorLogger.errorCode(error),
                    errorLogger.errorDescription(error),
                    time,
                    transactionId,
                    NetflixPlatformProvider.getGamePlaySessionId()
                )
            )
        }
    }
}
