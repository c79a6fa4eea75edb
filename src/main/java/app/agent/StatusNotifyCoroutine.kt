/*
 * Hands the agent and its new status to the callback; BaseAgent launches it on the main
 * dispatcher.
 */
package app.agent

import com.netflix.mediaclient.android.app.Status

class StatusNotifyCoroutine(private val owner: AgentStatusCallback, private val agent: BaseAgent,
                            private val status: Status) {

    suspend fun run() {
        owner.handleAgentStatus(agent, status)
    }
}
