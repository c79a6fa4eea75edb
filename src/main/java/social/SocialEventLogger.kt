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
            impl: SocialEventSink,
            time: Long,
            command: String?,
            additionalText: String? = null,
            error: Error? = null
        ) {
            val subActionId: String? = additionalText
            val ctx = (impl as SocialPresenceReporter).appContext
            val errorLogger = ErrorLoggerProvider.logger
            Logger.logEvent(
                SocialPresentActionSheetEnd(
                    subActionId,
                    errorLogger.isOnline(ctx),
                    1L,
                    errorLogger.errorCode(error),
                    errorLogger.errorDescription(error),
                    time,
                    command,
                    NetflixPlatformProvider.getGamePlaySessionId()
                )
            )
        }
    }
}
