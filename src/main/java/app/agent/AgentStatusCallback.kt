/*
 * Gets each reported status together with the agent that reported it.
 */
package app.agent

import com.netflix.mediaclient.android.app.Status
import com.netflix.mediaclient.service.Agent

/** Told each status an agent that was started with it reports. */
interface AgentStatusCallback {
    fun handleAgentStatus(agent: Agent, status: Status)
}
