/*
 * Tells one ready listener about its agent from a suspending call.
 */
package app.agent

import com.netflix.mediaclient.service.AgentReadyListener

class ListenerReadyCoroutine(private val listener: AgentReadyListener, private val agent: BaseAgent) {

    suspend fun run() {
        listener.onReady(agent)
    }
}
