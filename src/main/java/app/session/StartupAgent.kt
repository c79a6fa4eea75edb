/*
 * When started, gathers collaborators from the agent manager, builds the ReconnectingWebSocket and
 * MessageHub, registers a status listener with the platform, and reports OK. The session is not
 * started here; StatusListener starts it once a user agent is delivered.
 */
package app.session

import app.util.StringDecoder

import app.agent.AgentListener
import app.agent.AgentManager
import app.config.MessageHub
import app.drm.EsnProvider
import app.drm.WidevineEsnProvider
import app.lifecycle.ErrorStatuses
import app.manager.SessionHolder
import com.netflix.mediaclient.Log
import com.netflix.mediaclient.service.NetflixPlatformProvider
import com.netflix.mediaclient.service.user.UserAgent
import com.netflix.mediaclient.util.MainThreadUtils
import com.netflix.nfgsdk.internal.PlatformClientContext

class StartupAgent(context: PlatformClientContext, deps: List<String>) : PlatformAgent(context, deps) {
    override fun doStart() {
        Log.debug(
            StringDecoder.decode(""),
            StringDecoder.decode("")
        )
        val context = platformContext.context
        val handler = MainThreadUtils.mainHandler
        // Each lookup casts manager to AgentManager and the result to the expected type, so a
        // missing agent or one of a different type throws here.
        val esnProvider =
            (manager as AgentManager).getAgent(EsnProvider::class.java) as EsnProvider
        // The provider must be the Widevine implementation and must have a device fingerprint;
        // otherwise the cast or the !! throws, and doStart stops before any session exists.
        val esn = (esnProvider as WidevineEsnProvider).deviceFingerprint!!.fullId
        val userAgent =
            (manager as AgentManager).getAgent(UserAgent::class.java) as UserAgent
        val sessionHolder =
            (manager as AgentManager).getAgent(SessionHolder::class.java) as SessionHolder
        val callbacks = (manager as AgentManager).activityCallbacks
        session = ReconnectingWebSocket(
            context,
            handler,
            esn,
            userAgent,
            sessionHolder,
            callbacks,
            socketListener
        )
        // The hub is set on the same listener the session received, so that listener can reach the
        // hub.
        hub = MessageHub(session!!, socketListener).also { socketListener.hub = it }

        val statusListener: AgentListener = StatusListener(this)
        // If no platform instance exists yet, the listener is not registered and StatusListener
        // never starts the session.
        NetflixPlatformProvider.netflixPlatform
            ?.addListener(statusListener)

        // Reached only after all the wiring above has succeeded.
        updateStatus(ErrorStatuses.OK)
    }

    override fun getAgentName(): String {
        return StringDecoder.decode("")
    }
}
