/*
 * Decides whether a login may go ahead by looking up the platform's UserAgent and mapping its
 * readiness to a status.
 */
package agent

import app.lifecycle.ErrorStatuses
import com.netflix.mediaclient.android.app.Status
import com.netflix.mediaclient.service.NetflixPlatformImpl
import com.netflix.mediaclient.service.user.UserAgent

/** Tells whether the platform can take a login: its user agent has started. */
object AgentLogin {
    fun checkLogin(platform: NetflixPlatformImpl): Status {
        // A missing agent and one not yet ready both give AGENT_UNAVAILABLE; only a ready one
        // gives OK.
        val userAgent = platform.agentManager.getAgent(UserAgent::class.java) as UserAgent?
        return if (userAgent?.isReady() == true) ErrorStatuses.OK else ErrorStatuses.AGENT_UNAVAILABLE
    }
}
