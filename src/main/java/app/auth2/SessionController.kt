package app.auth2

import app.agent.AgentManager
import app.agent.StringDecoder2
import com.netflix.nfgsdk.internal.PlatformClientContext

/**
 * Holds the player access check's reporter for the session.
 */
class SessionController(
    manager: StringDecoder2,
    clientContext: PlatformClientContext,
    durationStore: AppContextHolder,
    sessionState: SessionState,
    stateHolder: TextCodec,
) {
    val reporter = AuthCheckReporter(manager as AgentManager, clientContext, durationStore, sessionState, stateHolder)
}
