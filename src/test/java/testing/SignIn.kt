package testing

import app.agent.BaseAgent
import app.manager.MslLicenseAgent
import com.netflix.mediaclient.service.NetflixPlatformImpl
import com.netflix.mediaclient.service.user.UserAgent
import profile.ProfileSummary
import profiledata.ProfileResponse
import server.AccountState
import user.profile.ProfileSelection

// Signs the account of [state] in on [platform] as a login the server accepted does: the user's secured session
// with the server, then the account's profiles, so that the requests that follow carry the user.
internal fun signIn(platform: NetflixPlatformImpl, state: AccountState): UserAgent {
    val session = platform.agentManager.getAgent(MslLicenseAgent::class.java) as MslLicenseAgent
    idleUntil { (session as BaseAgent).isReady() }
    session.sendRequest(state.accountGuid, null, false)
    return (platform.agentManager.getAgent(UserAgent::class.java) as UserAgent).also { user ->
        user.applyAccountData(ProfileSelection(state.accountGuid, state.profiles.map {
            ProfileSummary(ProfileResponse(it.guid, it.ucid, it.name, isPrimary = state.isPrimary(it)))
        }))
    }
}
