/*
 * Connects the identity screens to the platform agents that hold profiles and player handles.
 * Listing profiles and marking the suggestion tooltip as shown both use agent-ready listeners, so
 * their work happens later in callbacks. Checking, suggesting and setting handles are suspend
 * functions that switch to ioSafeContext and wait for the user agent. They turn a missing agent or
 * a null result into a result with HandleStatus.Unknown. The auto-handle agent is looked up again
 * on every access, so any call may find it null.
 */
package com.netflix.mediaclient.ui.identity

import com.netflix.mediaclient.Log
import com.netflix.mediaclient.android.app.Status
import com.netflix.mediaclient.service.Agent
import com.netflix.mediaclient.service.AgentReadyListener
import com.netflix.mediaclient.service.NetflixPlatformProvider
import com.netflix.mediaclient.service.user.GameUserManager
import com.netflix.mediaclient.service.user.UserAgent
import com.netflix.mediaclient.servicemgr.interface_.user.UserProfile
import com.netflix.nfgsdk.internal.playeridentity.network.CheckHandleAvailabilityRequest
import com.netflix.nfgsdk.internal.playeridentity.network.SetHandleRequest
import g6.AutoHandleAgentImpl
import g6.HandleStatus
import h6.SuggestedHandleResult
import h6.HandleAvailabilityChecker
import app.lifecycle.ErrorStatuses
import app.agent.StartupAgent
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

/**
 * By default this is the IO dispatcher plus the companion's exceptionHandler; a caller may pass
 * another context.
 */
internal class IdentityRepositoryImpl(
    private val ioSafeContext: CoroutineContext = Dispatchers.IO.plus(exceptionHandler),
) : IdentityRepository {

    /**
     * Written only by the profile-list ready callback, and used there as the fallback current
     * profile when the agent's profile list is null.
     */
    private var currentProfile: UserProfile? = null

    /**
     * Each read goes from the platform to its agent manager, then to StartupAgent and its
     * cacheStore, so it yields null whenever any step is not available yet.
     */
    private val autoHandleAgent: AutoHandleAgentImpl?
        get() = NetflixPlatformProvider.getNetflixPlatform()?.agentManager?.getAgent(StartupAgent::class.java)?.let {
            (it as StartupAgent?)?.cacheStore
        }

    /**
     * The callback runs later, when GameUserManager reports ready or failed, not before this
     * method returns.
     */
    override fun getProfilesList(onProfileListResponseCallback: ((Status, List<UserProfile>, UserProfile?) -> Unit)) {
        NetflixPlatformProvider.registerAgentReadyListener(GameUserManager::class.java, object : AgentReadyListener {


            override fun onReady(agent: Agent) {
                agent as GameUserManager
                // toList copies the profiles, so the callback gets a list separate from the
                // agent's collection.
                val allProfiles: List<UserProfile>? = agent.allProfiles?.toList()
                currentProfile = agent.currentProfile
                if (allProfiles != null) {
                    onProfileListResponseCallback(ErrorStatuses.OK, allProfiles, agent.currentProfile)
                } else {
                    // A null profile list is still reported as OK, with an empty list.
                    onProfileListResponseCallback(ErrorStatuses.OK, emptyList(), currentProfile)
                }
            }

            override fun onFailed() {
                Log.error(IdentityFragment.decode(""), IdentityFragment.decode(""))
                // On failure the callback gets FAILED, an empty list and a null current profile,
                // and currentProfile keeps its old value.
                onProfileListResponseCallback(ErrorStatuses.FAILED, emptyList(), null)

            }
        })
    }


    override suspend fun checkHandleAvailability(handle: String): CheckHandleAvailabilityRequest.Result? {
        return withContext(ioSafeContext) {
            // If the calling coroutine is already cancelled, this throws before the agent wait
            // starts.
            ensureActive()
            // When waitForAgent gives null, the caller gets Unknown status instead of an
            // exception.
            val agent = NetflixPlatformProvider.waitForAgent(UserAgent::class.java) ?: return@withContext CheckHandleAvailabilityRequest.Result(HandleStatus.Unknown, null)
            val result = HandleAvailabilityChecker(agent, handle).check()
            Log.debug(IdentityFragment.decode(""), "${IdentityFragment.decode("")}$handle${IdentityFragment.decode("")}$result")
            return@withContext result ?: CheckHandleAvailabilityRequest.Result(HandleStatus.Unknown, null)
        }
    }

    override suspend fun fetchSuggestedHandle(): SuggestedHandleResult {
        return withContext(ioSafeContext) {
            ensureActive()
            // The user agent is awaited but not used; if it is absent, the result is Unknown.
            NetflixPlatformProvider.waitForAgent(UserAgent::class.java) ?: return@withContext SuggestedHandleResult(HandleStatus.Unknown)
            val autoHandleAgent = autoHandleAgent ?: return@withContext SuggestedHandleResult(HandleStatus.Unknown)
            autoHandleAgent.fetchSuggestedHandle() ?: SuggestedHandleResult(HandleStatus.Unknown)
        }
    }

    override suspend fun usePrefetchedSuggestedHandle(): SuggestedHandleResult {
        return withContext(ioSafeContext) {
            ensureActive()
            NetflixPlatformProvider.waitForAgent(UserAgent::class.java) ?: return@withContext SuggestedHandleResult(HandleStatus.Unknown)
            val autoHandleAgent = autoHandleAgent ?: return@withContext SuggestedHandleResult(HandleStatus.Unknown)
            // This follows the same path as fetchSuggestedHandle, but asks for the prefetched
            // suggestion.
            autoHandleAgent.usePrefetchedSuggestedHandle() ?: SuggestedHandleResult(HandleStatus.Unknown)
        }
    }

    /**
     * Calls doStart first. Returns true when the current profile has no flag entry or its entry
     * shows the tooltip was not shown, and false when the auto-handle agent is null.
     */
    override fun shouldShowSuggestHandleTooltip(): Boolean {
        return autoHandleAgent?.run {
            doStart()
            val profileFlags = status.firstOrNull {
                it.profileGuid == userAgent?.currentProfileGuid
            }
            profileFlags == null || !profileFlags.autoHandleToolTipShown
        } ?: false
    }

    override suspend fun setHandle(handle: String): SetHandleRequest.Result {
        return withContext(ioSafeContext) {
            ensureActive()
            val agent = NetflixPlatformProvider.waitForAgent(UserAgent::class.java) ?: return@withContext SetHandleRequest.Result(HandleStatus.Unknown, null, null)
            val result = agent.setHandle(handle)
            Log.debug(IdentityFragment.decode(""), "${IdentityFragment.decode("")}$handle${IdentityFragment.decode("")}$result")

            // The raw result, which may be null, goes to the auto-handle agent before the Unknown
            // fallback is applied.
            autoHandleAgent?.onSetHandleResult(result)

            return@withContext result ?: SetHandleRequest.Result(HandleStatus.Unknown, null, null)
        }
    }

    /**
     * The tooltip is marked only after UserAgent becomes ready; the ready agent itself is not
     * used.
     */
    override fun suggestHandleTooltipShown() {
        NetflixPlatformProvider.registerAgentReadyListener(UserAgent::class.java, object : AgentReadyListener {


            override fun onReady(agent: Agent) {
                autoHandleAgent?.suggestHandleTooltipShown()
            }

            override fun onFailed() {
                Log.error(IdentityFragment.decode(""), IdentityFragment.decode(""))
            }
        })
    }

    /**
     * exceptionHandler is a getter, so each read builds a new handler, and its lambda ignores both
     * the context and the exception.
     */
    companion object {
        const val TAG = ""

        // Handler for exceptions thrown in the repository's coroutines
        val exceptionHandler: CoroutineExceptionHandler
            get() = CoroutineExceptionHandler { _, _ -> }
    }
}
