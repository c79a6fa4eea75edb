/*
 * Calls the listener's onFailed; BaseAgent launches it on the main dispatcher.
 */
package app.agent

import com.netflix.mediaclient.service.AgentReadyListener

class NotifyFailedCoroutine(private val listener: AgentReadyListener) {

    suspend fun run() {
        listener.onFailed()
    }
}
