/*
 * Runs one agent's doStart and turns any failure into an error status. It is launched by
 * BaseAgent.start on the agent's own coroutine scope. The start time is recorded just before
 * doStart, so that updateStatus can report elapsed time. On a throwable it leaves a breadcrumb,
 * writes two log lines, sends an ErrorOccurred event and sets AGENT_INIT_FAILED, which notifies
 * the agent's callback and listeners.
 */
package app.agent

import app.lifecycle.ErrorStatuses
import com.netflix.cl.Logger
import com.netflix.cl.model.ErrorDetails
import com.netflix.cl.model.event.discrete.game.ErrorOccurred
import com.netflix.cl.model.game.ErrorType
import com.netflix.mediaclient.Log
import com.netflix.mediaclient.service.NetflixPlatformProvider

class AgentStartCoroutine(private val agent: BaseAgent) {

    suspend fun run() {
        val initLogMsg = StringBuilder(startLogPrefix).append(agent.getAgentName()).toString()
        Log.a(logTag, initLogMsg)
        // If this were skipped, startTimeMillis would stay 0 and the elapsed time logged by
        // updateStatus would equal the current epoch millis.
        agent.startTimeMillis = System.currentTimeMillis()
        try {
            agent.doStart()
        } catch (err: Throwable) {
            val errorLogMsg = StringBuilder(errorPrefix).append(agent.getAgentName()).toString()
            // A null message is appended as the text "null" by Kotlin string concatenation.
            val breadcrumbMsg = errorLogMsg + separator + err.message
            agent.breadcrumbs.leaveBreadcrumb(breadcrumbMsg)
            Log.a(errorTag, errorMessageLabel)
            Log.a(logTag, err, errorLogMsg)
            // A failed start is reported and ends in an error status for the agent
            val statusInfoForError = ErrorStatuses.AGENT_INIT_FAILED
            Logger.logEvent(ErrorOccurred(null, ErrorType.drm, ErrorDetails(errorLogMsg, statusInfoForError.statusCode.name, null, Log.a(err), null), NetflixPlatformProvider.getGamePlaySessionId()))
            // Must come after the event is logged. updateStatus launches the callback and listener
            // notifications, and these can run right away.
            agent.updateStatus(statusInfoForError)
        }
    }

    companion object {
        /**
         * Evaluated once, when the companion is first initialized.
         */
        private val startLogPrefix: String = ThrowableCallback.decodeString("")
        private val errorMessageLabel: String = ThrowableCallback.decodeString("")
        private val errorPrefix: String = ThrowableCallback.decodeString("")
        private val separator: String = ThrowableCallback.decodeString("")
        private val logTag: String = ThrowableCallback.decodeString("")
        private val errorTag: String = ThrowableCallback.decodeString("")
    }
}
