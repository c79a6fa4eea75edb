/*
 * Two helpers put a platform into a signed-in state against a local test server. signIn makes the
 * session agent send its request for the account, then gives the user agent the account's profiles
 * directly. startSignedIn writes the server URL and marks the device's network as reaching the
 * internet. It then builds and registers a platform, starts it, waits for the user and network
 * agents, and logs in with the account's password. Both helpers wait with idleUntil, so a step
 * that never completes ends at its timeout rather than failing.
 */
package testing

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import app.agent.BaseAgent
import app.manager.MslLicenseAgent
import app.volley.VolleyAgent
import com.netflix.mediaclient.android.app.Status
import com.netflix.mediaclient.service.NetflixPlatformImpl
import com.netflix.mediaclient.service.NetflixPlatformProvider
import com.netflix.mediaclient.service.user.LoginParams
import com.netflix.mediaclient.service.user.LoginType
import com.netflix.mediaclient.service.user.UserAgent
import com.netflix.mediaclient.service.user.UserAgentCallback
import com.netflix.mediaclient.util.SharedPrefsUtils
import com.netflix.nfgsdk.internal.GameAppContext
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import profile.ProfileSummary
import profiledata.ProfileResponse
import server.AccountState
import server.GameServer
import user.profile.ProfileSelection

// Signs the account of [state] in on [platform] as a login the server accepted does: the user's secured session
// with the server, then the account's profiles, so that the requests that follow carry the user.
internal fun signIn(platform: NetflixPlatformImpl, state: AccountState): UserAgent {
    val session = platform.agentManager.getAgent(MslLicenseAgent::class.java) as MslLicenseAgent
    // signIn waits for the session agent itself, so the platform passed in may still be starting.
    idleUntil { (session as BaseAgent).isReady() }
    session.sendRequest(state.accountGuid, null, false)
    return (platform.agentManager.getAgent(UserAgent::class.java) as UserAgent).also { user ->
        user.applyAccountData(ProfileSelection(state.accountGuid, state.profiles.map {
            ProfileSummary(ProfileResponse(it.guid, it.ucid, it.name, isPrimary = state.isPrimary(it)))
        }))
    }
}

// Starts the platform as the SDK does against [server] (through ServerUrls' override setting), on a device whose
// network reaches the internet, and signs the account of [state] in with its password, as the sign-in screen does.
internal fun startSignedIn(server: GameServer, state: AccountState): NetflixPlatformImpl {
    val app = RuntimeEnvironment.getApplication()
    SharedPrefsUtils.setStringPref(app, "", server.url)
    val manager = app.getSystemService(ConnectivityManager::class.java)!!
    // The active network is given the internet capability before the platform is built.
    shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, ShadowNetworkCapabilities.newInstance().apply {
        shadowOf(this).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    })
    val platform = NetflixPlatformImpl(GameAppContext.get(app))
    // Registering replaces any platform that the provider held before.
    NetflixPlatformProvider.netflixPlatform = platform
    val volley = platform.agentManager.getAgent(VolleyAgent::class.java) as VolleyAgent
    platform.start()
    val user = platform.agentManager.getAgent(UserAgent::class.java) as UserAgent
    // The login starts only after both agents are ready.
    idleUntil { user.isReady() && volley.isReady() }
    var signedIn = false
    user.loginUser(LoginParams(state.email, state.password, null, null, false, 0, null, null, LoginType.PASSWORD), object : UserAgentCallback {
        // Only the login result is recorded; the other callbacks do nothing.
        override fun onLoginComplete(status: Status, userId: String?, name: String?) { signedIn = status.isSuccess }
        override fun onProfileChangeComplete(status: Status, userId: String?, name: String?, localizedMessage: String?) = Unit
        override fun onLogoutComplete(status: Status, message: String?) = Unit
    })
    // The helper returns once the login succeeded and a current profile exists. If that never
    // happens, it returns after the 20-second default timeout with no user signed in.
    idleUntil { signedIn && user.currentProfile != null }
    return platform
}
