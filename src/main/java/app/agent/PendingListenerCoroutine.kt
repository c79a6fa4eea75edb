/*
 * Checks the agent's state and queues the listener under the agent's lock, so the check and the
 * queuing cannot race the agent reaching a final status.
 */
package app.agent

import com.netflix.mediaclient.service.AgentReadyListener

/** Keeps a listener until the agent has a final status; one that came meanwhile is told at once. */
class PendingListenerCoroutine(private val agent: BaseAgent, private val listener: AgentReadyListener) {

    suspend fun run() {
        synchronized(agent) {
            if (!agent.isReady() && !agent.hasFailed()) {
                synchronized(agent.pendingListeners) { agent.pendingListeners.add(listener) }
                return
            }
        }
        // This line is reached only when the agent is already ready or has failed.
        agent.addListener(listener)
    }
}
