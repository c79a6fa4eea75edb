package com.netflix.mediaclient.ui.identity

import com.netflix.mediaclient.android.app.Status
import com.netflix.mediaclient.servicemgr.interface_.user.UserProfile
import com.netflix.nfgsdk.internal.playeridentity.network.CheckHandleAvailabilityRequest
import com.netflix.nfgsdk.internal.playeridentity.network.SetHandleRequest
import h6.SuggestedHandleResult

/** What the handle screen asks of the platform: the profiles, handle checks, suggestions and saving the handle. */
interface IdentityRepository {
    /** Answers the account's profiles and the current one once the user agent is ready. */
    fun getProfilesList(onProfileListResponseCallback: ((Status, List<UserProfile>, UserProfile?) -> Unit))

    suspend fun checkHandleAvailability(handle: String): CheckHandleAvailabilityRequest.Result?

    /** A new suggestion from the server. */
    suspend fun fetchSuggestedHandle(): SuggestedHandleResult

    /** The next of the suggestions already fetched. */
    suspend fun usePrefetchedSuggestedHandle(): SuggestedHandleResult

    fun shouldShowSuggestHandleTooltip(): Boolean

    suspend fun setHandle(handle: String): SetHandleRequest.Result

    fun suggestHandleTooltipShown()
}
