package com.netflix.mediaclient.service.user

import app.agent.AgentManager
import app.agent.BaseAgent
import app.auth2.SessionCallback
import app.lifecycle.ErrorStatuses
import app.locale.LocaleUtils
import app.util.StringDecoder
import com.netflix.games.player.access.PlayerAccessEvent
import com.netflix.mediaclient.Log
import com.netflix.mediaclient.service.msl.MSLUserCredentialRegistry
import com.netflix.mediaclient.servicemgr.interface_.user.UserProfile
import com.netflix.nfgsdk.internal.PlatformClientContext
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The user agent: the signed-in user, the current profile, and the listeners told of their changes.
 */
class UserAgent(
    clientContext: PlatformClientContext,
    dependencies: List<String>,
) : BaseAgent(clientContext, dependencies) {

    enum class LogoutReason {
        CLIENT,
        AUTH_CHECK_FAILED,
    }

    enum class UserState {
        LOGGED_OUT,
        LOGGED_IN,
    }

    @Volatile
    private var userState = UserState.LOGGED_OUT

    @Volatile
    var currentProfile: UserProfile? = null
        private set

    val statusListeners: MutableList<UserStatusListener> = CopyOnWriteArrayList()

    /** The user id the secured requests are sent for. */
    private val credentialStore by lazy { UserCredentialStore(getContext(), manager as AgentManager) }

    /** The current profile is activated once it holds a gamer access token. */
    val isCurrentProfileActivated: Boolean
        get() = isUserLoggedIn() && !currentProfile?.gamerAccessToken.isNullOrEmpty()

    override fun getAgentName(): String {
        return agentName
    }

    override fun doStart() {
        Log.debug(logTag, startMessage)
        updateStatus(ErrorStatuses.OK)
    }

    fun getUserState(): UserState {
        return userState
    }

    fun isUserLoggedIn(): Boolean {
        return userState == UserState.LOGGED_IN
    }

    fun getMSLUserCredentialRegistry(): MSLUserCredentialRegistry = credentialStore

    /** The registry for the given user; its credential is unknown here, so the request relies on the user's cached session. */
    fun getMSLUserCredentialRegistry(userId: String?): MSLUserCredentialRegistry = CredentialRegistryEntry(userId, null, credentialStore)

    fun getCurrentAppLanguage(): String? = LocaleUtils.getAppLocale(getContext()).toLanguageTag()

    /** The user's secured session is gone: the user is signed out here and the listeners are told. */
    fun requestMslLogout() {
        credentialStore.setToken(null)
        userState = UserState.LOGGED_OUT
        currentProfile = null
        statusListeners.forEach { it.onLogout(LogoutReason.AUTH_CHECK_FAILED) }
    }

    fun addListener(listener: UserStatusListener) {
        if (!statusListeners.contains(listener)) {
            statusListeners.add(listener)
        }
    }

    /** Keeps the renewed gamer access token on the current profile; the session callback hears of a change of access. */
    fun onGamerAccessTokenRenewed(token: String?) {
        val profile = currentProfile ?: return
        val wasActivated = isCurrentProfileActivated
        profile.gamerAccessToken = token
        val activated = isCurrentProfileActivated
        if (wasActivated != activated) {
            val event = if (activated) PlayerAccessEvent.ACCESS_GRANTED else PlayerAccessEvent.ACCESS_REVOKED
            ((manager as AgentManager).getAgent(SessionCallback::class.java) as SessionCallback?)
                ?.onPlayerAccessChanged(event)
        }
    }

    /** Signs the user out after a failed access check; the local logout is done whatever the server would answer. */
    fun requestNgpAccessLogout(reason: LogoutReason, callback: UserAgentCallback?) {
        finishLogout(reason)
        callback?.onLogoutComplete(ErrorStatuses.SUCCESS, null)
    }

    /** Forgets the signed-in user and the current profile, then tells the listeners. */
    fun finishLogout(reason: LogoutReason) {
        userState = UserState.LOGGED_OUT
        currentProfile = null
        statusListeners.forEach { it.onLogout(reason) }
    }

    companion object {
        private val agentName = StringDecoder.decode("")
        private val logTag = StringDecoder.decode("")
        private val startMessage = StringDecoder.decode("")
    }
}

/** The name the user package's own classes use for the user agent. */
typealias UserAgentImpl = UserAgent
