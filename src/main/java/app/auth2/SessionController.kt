/*
 * Builds the access check reporter once, when the controller is made. The manager must be an
 * AgentManager, because it is cast to one here, and a manager of any other type throws.
 */
package app.auth2

import app.agent.AgentManager
import app.agent.AgentManagerApi
import com.netflix.nfgsdk.internal.PlatformClientContext

/**
 * Holds the player access check's reporter for the session.
 */
class SessionController(
    manager: AgentManagerApi,
    clientContext: PlatformClientContext,
    durationStore: AppContextHolder,
    sessionState: SessionState,
    stateHolder: TextCodec,
) {
    val reporter = AuthCheckReporter(manager as AgentManager, clientContext, durationStore, sessionState, stateHolder)
}
