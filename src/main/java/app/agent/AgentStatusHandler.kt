/*
 * Handles the status each agent reports during platform startup, on the main thread. On an error
 * it starts every registered agent whose init has not been called, warns about those already
 * initialized, then passes the failing status and agent to the platform. On success it looks up
 * the agents that depend on this one by name. With no dependents, it waits until every ordered
 * agent is ready and then reports OK with the elapsed startup time; otherwise it tells each
 * dependent the dependency is resolved and starts those for which that call returns true.
 */
package app.agent

import com.netflix.mediaclient.Log
import com.netflix.mediaclient.android.app.Status
import com.netflix.mediaclient.service.Agent
import com.netflix.mediaclient.service.NetflixPlatformImpl
import com.netflix.mediaclient.util.MainThreadUtils

import app.lifecycle.ErrorStatuses

class AgentStatusHandler(
    private val netflixPlatformImpl: NetflixPlatformImpl
) : AgentStatusCallback {

    override fun handleAgentStatus(agent: Agent, status: Status) {
        // Fails fast off the main thread, so the registry walks and the agent starts below always
        // happen on that thread.
        MainThreadUtils.assertMainThread()
        if (status.isError) {
            Log.error(logTag, failedPrefix + agent.getAgentName() + statusSeparator + status.statusCode)
            // Agents started here get this handler as their callback, so each of them later
            // reports back through this same method.
            for (activeAgent in netflixPlatformImpl.agentRegistry.orderedAgents) {
                if (!activeAgent.isInitCalled()) {
                    (activeAgent as BaseAgent).start(this)
                } else {
                    Log.warn(
                        logTag,
                        agentReadyPrefix + activeAgent.getAgentName() + notReadySuffix
                    )
                }
            }
            agent.getAgentName()
            // The failing agent is passed along with its status, unlike the success path, which
            // passes null.
            netflixPlatformImpl.notifyInitResult(status, agent)
            return
        }

        Log.debug(logTag, readyPrefix + agent.getAgentName())
        val agentName = agent.getAgentName()
        // An agent with no name has no dependents to look up, so it goes straight to the all-ready
        // check.
        val list: List<Agent> = if (agentName == null) {
            emptyList()
        } else {
            netflixPlatformImpl.agentRegistry.dependentsByName[agentName] ?: emptyList()
        }

        if (list.isEmpty()) {
            Log.debug(logTag, noDepsPrefix + agent.getAgentName() + noDepsSuffix)
            for (activeAgent in netflixPlatformImpl.agentRegistry.orderedAgents) {
                // A single agent that is not ready ends the call silently, so the OK result is
                // sent only by a success that leaves every ordered agent ready.
                if (!activeAgent.isReady()) {
                    return
                }
            }
            // Measured from the platform's recorded start time, in milliseconds.
            val elapsedTime = System.currentTimeMillis() - netflixPlatformImpl.startTime
            Log.debug(logTag, elapsedPrefix + elapsedTime + elapsedSuffix)
            netflixPlatformImpl.notifyInitResult(ErrorStatuses.OK, null)
            return
        }

        Log.debug(
            logTag,
            dependentsPrefix + agent.getAgentName() + dependentsMiddle + list.size + dependentsSuffix
        )

        for (dependent in list) {
            // A dependent is started only when this call returns true.
            if (dependent.addDependencyResolved(agent.getAgentName())) {
                Log.debug(logTag, notifyPrefix + dependent.getAgentName())
                (dependent as BaseAgent).start(this)
            }
        }
    }

    /**
     * Log text pieces, decoded once when the class loads.
     */
    companion object {
        private val elapsedPrefix: String = ThrowableCallback.decodeString("")
        private val elapsedSuffix: String = ThrowableCallback.decodeString("")
        private val notifyPrefix: String = ThrowableCallback.decodeString("")
        private val dependentsSuffix: String = ThrowableCallback.decodeString("")
        private val noDepsPrefix: String = ThrowableCallback.decodeString("")
        private val logTag: String = ThrowableCallback.decodeString("")
        private val notReadySuffix: String = ThrowableCallback.decodeString("")
        private val dependentsMiddle: String = ThrowableCallback.decodeString("")
        private val readyPrefix: String = ThrowableCallback.decodeString("")
        private val failedPrefix: String = ThrowableCallback.decodeString("")
        private val agentReadyPrefix: String = ThrowableCallback.decodeString("")
        private val noDepsSuffix: String = ThrowableCallback.decodeString("")
        private val dependentsPrefix: String = ThrowableCallback.decodeString("")
        private val statusSeparator: String = ThrowableCallback.decodeString("")
    }
}
