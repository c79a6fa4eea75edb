/*
 * Keeps the player's signed-in state: the user state, the account's profiles, the current profile
 * with its gamer access token, and the listeners told of changes. Password, shared-SSO and refresh
 * logins all end in applyAccountData; applyLogin first opens the secured session and afterwards
 * syncs the shared SSO token. Every logout path ends in finishLogout, which clears the same
 * fields. Access changes are found by comparing isCurrentProfileActivated before and after each
 * change, and only flips are reported to the SessionCallback agent. The shared SSO and logout
 * stores link this game's sign-in with the account's other games.
 */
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
import android.os.Handler
import android.os.Looper
import app.signin.ProfileFetcher
import com.netflix.mediaclient.android.app.Status
import com.netflix.mediaclient.util.SharedPrefsUtils
import com.netflix.nfgsdk.internal.storage.NgpStoreApi
import diagnostics.DiagnosticsWrapper
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import androidx.core.content.ContextCompat
import com.netflix.msl.MslErrorException
import config.StoreConfig
import sdk.storage.SsoStore
import kotlinx.coroutines.Dispatchers
import user.profile.ProfileSelection
import app.auth2.SessionTracker
import app.auth2.checkAccess
import app.signin.LogoutManager
import app.signin.SignInFetcher
import reporting.ErrorEventLoggerImpl
import x5.ApiClient
import com.netflix.mediaclient.ui.api.LogoutResult
import com.netflix.mediaclient.ui.api.SelectProfileResult
import kotlin.coroutines.resume
import app.manager.MslLicenseAgent
import com.netflix.nfgsdk.internal.playeridentity.network.SetHandleRequest
import g6.HandleStatus

/**
 * The user agent: the signed-in user, the current profile, and the listeners told of their changes.
 */
class UserAgent(
    clientContext: PlatformClientContext,
    dependencies: List<String>,
) : BaseAgent(clientContext, dependencies), GameUserManager {

    /**
     * Passed to the listeners' onLogout; CLIENT is used for user and shared logouts, and
     * AUTH_CHECK_FAILED by requestMslLogout.
     */
    enum class LogoutReason {
        CLIENT,
        AUTH_CHECK_FAILED,
    }

    /**
     * Only applyAccountData sets LOGGED_IN and only finishLogout sets LOGGED_OUT.
     */
    enum class UserState {
        LOGGED_OUT,
        LOGGED_IN,
    }

    /**
     * Volatile because the login coroutines on the IO dispatcher write it while other threads read
     * it.
     */
    @Volatile
    private var userState = UserState.LOGGED_OUT

    /**
     * Only this class replaces it, in applyAccountData, selectProfile and finishLogout; the gamer
     * fields of the profile object are also changed in place.
     */
    @Volatile
    override var currentProfile: UserProfile? = null
        private set

    val currentProfileGuid: String?
        get() = currentProfile?.profileGuid

    /**
     * Copy-on-write, so a listener can be added while a notification loop is iterating without a
     * ConcurrentModificationException.
     */
    val statusListeners: MutableList<UserStatusListener> = CopyOnWriteArrayList()

    /** The account's profiles, as the last login gave them. */
    @Volatile
    override var allProfiles: List<UserProfile>? = null
        private set

    /**
     * Main-thread handler, passed to UserProfileUtils.notifyLoginResult with each SSO login
     * result.
     */
    val handler = Handler(Looper.getMainLooper())

    val loggingOut = AtomicBoolean(false)

    val diagnostics = lazy { DiagnosticsWrapper() }

    /**
     * Read anew from the agent manager on each use, so it always follows the store the manager
     * holds at that moment.
     */
    private val store: NgpStoreApi
        get() = (manager as AgentManager).storeApi

    /** The user id the secured requests are sent for. */
    private val credentialStore by lazy { UserCredentialStore(getContext(), manager as AgentManager) }

    /** The current profile is activated once it holds a gamer access token. */
    val isCurrentProfileActivated: Boolean
        get() = isUserLoggedIn() && !currentProfile?.gamerAccessToken.isNullOrEmpty()

    override fun getAgentName(): String {
        return agentName
    }

    /**
     * Takes other apps' sign-in and sign-out broadcasts; honours a newer sign-out by another game of the account, else
     * signs a signed-out player in with the SSO token the account's games share.
     */
    override fun doStart() {
        Log.debug(logTag, startMessage)
        // Exported so that broadcasts from other apps can reach the receiver.
        ContextCompat.registerReceiver(getContext(), HeadlessAuthReceiver(this), HeadlessAuthReceiver.actions, ContextCompat.RECEIVER_EXPORTED)
        // The shared stores are read off the main thread; the agent's status does not wait for
        // this read.
        launch(Dispatchers.IO) {
            // A newer shared logout wins: the SSO token is read only when none was found, so the
            // player is not signed back in right after another game signed out.
            if (!checkSharedLogout()) {
                // Whether someone is signed in is checked when the read returns, not when it
                // starts; the resulting login passes no callback.
                SsoStore(StoreConfig(store), app.drm.SsoStoreReadCallback(System.currentTimeMillis(), agentName) { blob ->
                    blob?.ssoToken?.takeIf { !isUserLoggedIn() }?.let { loginWithSsoToken(it, null) }
                }).read()
            }
        }
        // Reports OK at once; the shared-logout check and the SSO login above finish later.
        updateStatus(ErrorStatuses.OK)
    }

    /** Signs the user out here when another game of the account signed it out since this one last looked; tells whether it did. */
    suspend fun checkSharedLogout(): Boolean =
        suspendCoroutine { store.readLogoutStore(SharedLogoutCheckCallback(this, it)) }.also { if (it) finishLogout(LogoutReason.CLIENT) }

    /**
     * Keeps the account's profiles from a login or a refresh and signs the user in, on the current profile if the account
     * still holds it (with its access), else on the primary one; the user id is kept for the secured requests.
     */
    fun applyAccountData(selection: ProfileSelection): Status {
        val profiles = selection.profiles
        // A missing or empty profile list fails before any state changes, so a previous sign-in
        // stays intact.
        if (profiles.isNullOrEmpty()) {
            return ErrorStatuses.INVALID_PROFILE
        }
        credentialStore.setToken(selection.name)
        allProfiles = profiles
        UserProfileUtils.saveProfiles(getContext(), profiles)
        // The old current profile is kept so its gamer id and token carry over to the fresh object
        // with the same guid. For example, if a refresh returns profiles A and B while A is
        // current, the new A receives A's token and access is not lost.
        val current = currentProfile
        // With no match, such as on a first login or when the profile was removed, the primary
        // profile is used; the first profile is used when primaryProfile gives null.
        currentProfile = profiles.firstOrNull { it.profileGuid == current?.profileGuid }
            ?.also { it.gamerProfileId = current?.gamerProfileId; it.gamerAccessToken = current?.gamerAccessToken }
            ?: selection.primaryProfile() ?: profiles.first()
        // The state is set after the profile, so a listener's onLogin sees both.
        userState = UserState.LOGGED_IN
        statusListeners.forEach { it.onLogin() }
        return ErrorStatuses.OK
    }

    /**
     * Signs the user in with the profiles a server login gave, once the session agent has opened the user's secured
     * session (a message exchange for the user); then the account's shared SSO token is renewed or fetched. Blocks on
     * the exchange; when it fails, the user stays signed out and its status is answered.
     */
    fun applyLogin(selection: ProfileSelection): Status {
        // sendRequest runs on the calling thread and blocks until the exchange ends, so applyLogin
        // must not run on the main thread; loginWithSsoToken calls it on the IO dispatcher.
        val msl = (manager as AgentManager).getAgent(MslLicenseAgent::class.java) as MslLicenseAgent
        val failure = runCatching { msl.sendRequest(selection.name, null, false) }.exceptionOrNull()
        if (failure != null) {
            Log.error(logTag, "no secured session for the signed-in user", failure)
            // An MSL error is mapped to its own status by the agent; any other exception becomes
            // LOGIN_FAILURE.
            return (failure as? MslErrorException)?.let(msl::mapErrorToStatus) ?: ErrorStatuses.LOGIN_FAILURE
        }
        // The SSO token is synced only after a successful sign-in, so a failed login leaves the
        // shared store untouched.
        return applyAccountData(selection).also { if (it.isSuccess) syncSsoToken() }
    }

    /**
     * Fetches the profile's gamer profile and access token (with its PIN, for a locked one); once the server gives them,
     * the previous profile's access ends, the profile is made current and its access is checked. Then tells the callback
     * and the listeners.
     */
    fun selectProfile(profileGuid: String?, pin: String?, callback: UserAgentCallback?) {
        // An unknown guid, or having no profiles at all, answers INVALID_PROFILE at once and tells
        // the listeners the change failed, without a request.
        val profile = allProfiles?.firstOrNull { it.profileGuid == profileGuid }
        if (profile == null) {
            callback?.onProfileChangeComplete(ErrorStatuses.INVALID_PROFILE, profileGuid, null, null)
            statusListeners.forEach { it.onProfileChange(false) }
            return
        }
        launch {
            val result = ProfileFetcher(getGraphQLRepository()!!, profile.profileGuid, profile.profileName, pin).fetchProfile()
            // Only a fetch that returns profile info changes the current profile; otherwise the
            // current profile stays, and the callback and listeners still get the result's status.
            result.profileInfo?.let {
                // Captured before the old token is cleared, so onAccessMaybeChanged can compare
                // before and after.
                val wasActivated = isCurrentProfileActivated
                // The new profile's token is not set here; the fetched token goes to the
                // reporter's access check. If the old profile was activated and the new one has no
                // token yet, ACCESS_REVOKED is reported.
                currentProfile?.gamerAccessToken = null
                currentProfile = profile
                profile.gamerProfileId = it.gamerProfileId
                onAccessMaybeChanged(wasActivated)
                ((manager as AgentManager).getAgent(SessionTracker::class.java) as SessionTracker?)?.sessionController?.reporter?.checkAccess(it.accessToken)
            }
            callback?.onProfileChangeComplete(result.status, profile.profileGuid, profile.profileName, result.localizedMessage)
            statusListeners.forEach { it.onProfileChange(result.status.isSuccess) }
        }
    }

    /** Keeps the account's SSO token in the store its games share; null removes it. */
    fun setSsoToken(token: String?) {
        // Each write records this app's package name as the writer; a null token writes a blob
        // without one.
        store.writeSsoStore(NgpStoreApi.NgpSsoStoreBlob().also {
            it.ssoToken = token
            it.writer = getContext().packageName
        })
    }

    /** Signs the user in with email and password; the callback is told the login's result, the listeners once a profile is set. */
    fun loginUser(params: LoginParams, callback: UserAgentCallback) {
        PasswordLoginWorkflow(this).login(params, LoginWorkflowCallback(this, callback), true)
    }

    /** Signs the user in with an SSO token another game of the account shared; the callback is told it as a login's result. */
    fun loginWithSsoToken(ssoToken: String, callback: UserAgentCallback?) {
        // Runs on the IO dispatcher because applyLogin blocks on the secured-session exchange.
        launch(Dispatchers.IO) {
            val result = SignInFetcher(ssoToken, getCurrentAppLanguage(), getGraphQLRepository() as ApiClient, ErrorEventLoggerImpl()).execute()
            // With no account data the fetcher's own status is reported; with data, applyLogin's
            // status is reported, and that may still be a failure.
            val status = result.accountData?.let { applyLogin(it) } ?: result.status
            UserProfileUtils.notifyLoginResult(handler, status, currentProfile, callback)
        }
    }

    /** Renews the SSO token kept in the store the account's games share, or fetches one when there is none. */
    fun syncSsoToken() {
        // A new UserSessionManager captures the current profile's guid at this moment as the user
        // id that the callbacks log.
        SsoStore(StoreConfig(store), SsoStoreReadCallback(UserSessionManager(this), System.currentTimeMillis())).read()
    }

    /** Signs the user out on the server, then here (LogoutRequestCallback); the logs are flushed first. */
    fun performClientLogout(reason: LogoutReason, callback: UserAgentCallback?) {
        loggingOut.set(true)
        // The log flush is started while the user is still signed in, before the server logout
        // begins.
        FlushLogsOnLogout(this).flush()
        LogoutManager(getGraphQLRepository() as ApiClient, LogoutRequestCallback(this, reason, callback)).startLogout()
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
        finishLogout(LogoutReason.AUTH_CHECK_FAILED)
    }

    /** Saves [handle] as the current profile's handle on the server; once saved the profile has it and the listeners hear of it. */
    suspend fun setHandle(handle: String): SetHandleRequest.Result? {
        // Without a repository the method returns null and changes nothing.
        val result = SetHandleRequest(getGraphQLRepository() ?: return null, handle).send()
        // On any other status the profile's handle stays as it was and the listeners are not told.
        if (result.status == HandleStatus.Success) {
            currentProfile?.fullHandle = result.fullHandle
            SetHandleStatusNotifier(this).notifyListeners()
        }
        return result
    }

    fun addListener(listener: UserStatusListener) {
        // Duplicates are skipped, so a listener is called once per event.
        if (!statusListeners.contains(listener)) {
            statusListeners.add(listener)
        }
    }

    /** Keeps the renewed gamer access token on the current profile; the session callback hears of a change of access. */
    fun onGamerAccessTokenRenewed(token: String?) {
        // With no current profile, as after a logout, the token is dropped.
        val profile = currentProfile ?: return
        val wasActivated = isCurrentProfileActivated
        // For example, a token on a profile that had none turns activation on and reports
        // ACCESS_GRANTED; null on a profile that had a token reports ACCESS_REVOKED.
        profile.gamerAccessToken = token
        onAccessMaybeChanged(wasActivated)
    }

    /**
     * Only a flip of activation is reported: a second token in a row, or clearing an absent token,
     * sends nothing. Without a SessionCallback agent nothing is reported at all.
     */
    private fun onAccessMaybeChanged(wasActivated: Boolean) {
        val activated = isCurrentProfileActivated
        if (wasActivated != activated) {
            val event = if (activated) PlayerAccessEvent.ACCESS_GRANTED else PlayerAccessEvent.ACCESS_REVOKED
            ((manager as AgentManager).getAgent(SessionCallback::class.java) as SessionCallback?)
                ?.onPlayerAccessChanged(event)
        }
    }

    /** Signs the user out after a failed access check; the local logout is done whatever the server would answer. */
    fun requestNgpAccessLogout(reason: LogoutReason, callback: UserAgentCallback?) {
        // No server request is made, and the callback always gets SUCCESS.
        finishLogout(reason)
        callback?.onLogoutComplete(ErrorStatuses.SUCCESS, null)
    }

    /** Forgets the signed-in user and the current profile, then tells the listeners. */
    fun finishLogout(reason: LogoutReason) {
        // Captured before clearing, so an activated profile yields ACCESS_REVOKED.
        val wasActivated = isCurrentProfileActivated
        credentialStore.setToken(null)
        userState = UserState.LOGGED_OUT
        currentProfile = null
        allProfiles = null
        onAccessMaybeChanged(wasActivated)
        // Listeners hear onLogout after every field is cleared, so they see the signed-out state.
        statusListeners.forEach { it.onLogout(reason) }
    }

    /**
     * Only onProfileChangeComplete resumes, with the current profile after the attempt; that is
     * the old profile when the fetch failed or the guid was unknown.
     */
    override suspend fun selectProfile(profileGuid: String?, pin: String?): SelectProfileResult = suspendCoroutine { cont ->
        selectProfile(profileGuid, pin, object : UserAgentCallback {
            override fun onLoginComplete(status: Status, userId: String?, name: String?) = Unit
            override fun onProfileChangeComplete(status: Status, userId: String?, name: String?, localizedMessage: String?) =
                cont.resume(SelectProfileResult(status, currentProfile))
            override fun onLogoutComplete(status: Status, message: String?) = Unit
        })
    }

    /** Fetches the account's profiles anew and keeps them (RefreshAccountWorkflow), waiting for the workflow's callback. */
    override suspend fun refreshProfiles(): Status = RefreshAccountWorkflow(this).let { workflow ->
        suspendCancellableCoroutine { workflow.start(RefreshAccountCallback(it)) }
        // Read after the suspension ends, so it holds the status the workflow reached.
        workflow.status
    }

    /**
     * Resumes only from onLogoutComplete, so the call waits for the answer to the server logout.
     */
    override suspend fun logout(): LogoutResult = suspendCoroutine { cont ->
        performClientLogout(LogoutReason.CLIENT, object : UserAgentCallback {
            override fun onLoginComplete(status: Status, userId: String?, name: String?) = Unit
            override fun onProfileChangeComplete(status: Status, userId: String?, name: String?, localizedMessage: String?) = Unit
            override fun onLogoutComplete(status: Status, message: String?) = cont.resume(LogoutResult(status, message))
        })
    }

    companion object {
        /**
         * Decoded once, when the class loads.
         */
        private val agentName = StringDecoder.decode("")
        private val logTag = StringDecoder.decode("")
        private val startMessage = StringDecoder.decode("")
    }
}
