/*
 * Times the player's session. startSession and stopSession flip the started flag with
 * compareAndSet, so each acts only on a real transition. Both record into the shared SessionState:
 * the start time, the elapsed total, and the last action with its time. The init block wires the
 * user agent into the profile watcher and starts a session at once if the profile is already
 * activated.
 */
package app.auth2

import app.agent.AgentManager
import app.agent.AgentManagerApi
import com.netflix.games.player.access.PlayerAccessEvent
import com.netflix.mediaclient.Log
import com.netflix.mediaclient.service.user.UserAgent
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Starts and stops the player's session and collects the time it runs.
 */
class PlaybackMonitor(
    manager: AgentManagerApi,
    val sessionState: SessionState,
    val profileProvider: ProfileWatcher,
) {
    val started = AtomicBoolean(false)
    var profileActivated: Boolean

    init {
        // Must run before isCurrentProfileActivated, which reads userAgent and answers false while
        // it is null.
        profileProvider.userAgent = (manager as AgentManager).getAgent(UserAgent::class.java) as UserAgent?
        profileActivated = profileProvider.isCurrentProfileActivated()
        if (profileActivated) {
            startSession(SessionTracker.activateAction)
        }
    }

    fun startSession(action: String) {
        // A second start while a session is running is ignored, so the start time is not reset and
        // no time is lost.
        if (!started.compareAndSet(false, true)) {
            return
        }
        val now = System.currentTimeMillis()
        val state = sessionState
        // The id survives a stop, so later starts reuse it; only the first start creates one.
        if (state.sessionId == null) {
            state.sessionId = UUID.randomUUID().toString()
        }
        state.startTime = now
        state.tracker.lastValue = action
        state.tracker.lastTimestamp = now
        Log.info(SessionTracker.stateTag, SessionTracker.eventName + action + SessionTracker.separator + state.sessionId)
    }

    fun stopSession(action: String) {
        if (!started.compareAndSet(true, false)) {
            return
        }
        val now = System.currentTimeMillis()
        val state = sessionState
        if (state.startTime > 0L) {
            // Adds this run's length: a start at 1000 and a stop at 4000 add 3000 ms to
            // elapsedTime.
            state.elapsedTime += now - state.startTime
        }
        state.startTime = 0L
        state.tracker.lastValue = action
        state.tracker.lastTimestamp = now
        Log.info(SessionTracker.stateTag, SessionTracker.eventName + action + SessionTracker.separator + state.elapsedTime)
    }

    companion object {
        /** A revoked access ends the collected timing of the player. */
        fun shouldResetSession(accessEvent: PlayerAccessEvent): Boolean {
            // Only ACCESS_REVOKED counts; every other event keeps the timing.
            return accessEvent == PlayerAccessEvent.ACCESS_REVOKED
        }
    }
}
