/*
 * Serves handle suggestions from a queue filled by one server call. The first suggestion is
 * returned at once, and the rest are handed out on later requests until the queue runs dry, a new
 * fetch replaces it, or a saved handle empties it. Tooltip flags live in the status list, which
 * doStart loads lazily from preferences and which is written back whole each time a flag is set.
 * The queue and the list are guarded by the instance lock.
 */
package cache

import android.content.Context
import app.graphql.UpiSuggestHandleData
import app.graphql.UpiSuggestHandleMutation
import com.netflix.mediaclient.Log
import com.netflix.mediaclient.service.NetflixPlatformProvider
import com.netflix.mediaclient.service.user.UserAgent
import com.netflix.nfgsdk.internal.playeridentity.network.SetHandleRequest
import g6.HandleStatus
import h6.SuggestedHandleResult

/**
 * Created by the storage startup agent (app.agent.StartupAgent) with the app's context. It is the handle agent of
 * the handle screen: it keeps the server's handle suggestions to hand them out one by one, and remembers for each
 * profile whether the suggestion tooltip was shown (kept in the app's preferences).
 */
class AutoHandleAgent(val context: Context) {
    /** What is remembered of a profile. */
    class ProfileFlags(val profileGuid: String, var autoHandleToolTipShown: Boolean)

    /**
     * Holds the flags of every profile known. Only profiles whose tooltip was shown are ever
     * stored, so every loaded entry starts as true.
     */
    val status: MutableList<ProfileFlags> = mutableListOf()
    private val suggestions = ArrayDeque<String>()
    private var loaded = false

    /**
     * Looked up anew on each read; null when there is no platform or it has no user agent.
     */
    val userAgent: UserAgent?
        get() = NetflixPlatformProvider.getNetflixPlatform()?.agentManager?.getAgent(UserAgent::class.java) as UserAgent?

    private val prefs
        get() = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /** Reads the profiles' flags once. */
    @Synchronized
    fun doStart() {
        if (loaded) return
        loaded = true
        prefs.getStringSet(TOOLTIP_SHOWN, emptySet())!!.forEach { status += ProfileFlags(it, true) }
    }

    /** Asks the server for new suggestions and hands out the first. */
    suspend fun fetchSuggestedHandle(): SuggestedHandleResult? {
        val repository = userAgent?.getGraphQLRepository() ?: return null
        val handles = try {
            (repository.execute(UpiSuggestHandleMutation(false)).dataAssertNoErrors as UpiSuggestHandleData).upiSuggestHandle.suggestedHandles
        } catch (e: Exception) {
            Log.warn(TAG, "no handle suggestion: $e")
            return SuggestedHandleResult(HandleStatus.RequestFailed)
        }
        // Example: handles [a, b, c] returns a now and queues b and c, dropping whatever was
        // queued before.
        synchronized(this) {
            suggestions.clear()
            suggestions.addAll(handles.drop(1))
        }
        // An empty answer is Unknown with no handle. A failed call above returns RequestFailed,
        // and a missing repository returns null.
        return SuggestedHandleResult(if (handles.isEmpty()) HandleStatus.Unknown else HandleStatus.Success, handles.firstOrNull())
    }

    /** Hands out the next suggestion already fetched; fetches anew when none is left. */
    suspend fun usePrefetchedSuggestedHandle(): SuggestedHandleResult? {
        val handle = synchronized(this) { suggestions.removeFirstOrNull() }
        return if (handle != null) SuggestedHandleResult(HandleStatus.Success, handle) else fetchSuggestedHandle()
    }

    /** A saved handle makes the suggestions fetched before it stale. */
    @Synchronized
    fun onSetHandleResult(result: SetHandleRequest.Result?) {
        if (result?.status == HandleStatus.Success) suggestions.clear()
    }

    /** The current profile has seen the suggestion tooltip: it is not shown to it again. */
    @Synchronized
    fun suggestHandleTooltipShown() {
        val guid = userAgent?.currentProfileGuid ?: return
        // Loading first keeps the flags of other profiles already stored, which the write below
        // would otherwise overwrite.
        doStart()
        val flags = status.firstOrNull { it.profileGuid == guid } ?: ProfileFlags(guid, false).also { status += it }
        flags.autoHandleToolTipShown = true
        prefs.edit().putStringSet(TOOLTIP_SHOWN, status.filter { it.autoHandleToolTipShown }.map { it.profileGuid }.toSet()).apply()
    }

    private companion object {
        const val TAG = "nf_auto_handle"
        const val PREFS = "nf_auto_handle"
        const val TOOLTIP_SHOWN = "tooltipShown"
    }
}
