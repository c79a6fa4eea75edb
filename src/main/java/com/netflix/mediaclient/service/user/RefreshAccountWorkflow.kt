/*
 * Refreshes the account in the user agent's coroutine scope with one GraphQL query for the current
 * account, turned into a profile selection that the user agent applies. The applied status, or
 * NOT_AVAILABLE on any failure, is stored in status, then passed with the selection to the
 * callback.
 */
package com.netflix.mediaclient.service.user

import app.graphql.RefreshAccountData
import app.graphql.RefreshAccountQuery
import app.lifecycle.ErrorStatuses
import com.netflix.mediaclient.android.app.Status
import kotlinx.coroutines.launch
import user.profile.ProfileSelection

/**
 * The account refresh: fetches the account anew, applies its profiles to the user agent and tells the callback;
 * [status] is its result once the callback is told.
 */
class RefreshAccountWorkflow(private val userAgent: UserAgent) {
    interface RefreshAccountCallback {
        fun onAccountDataRefreshDone(accountData: ProfileSelection?, status: Status)
    }

    /**
     * NOT_AVAILABLE until a refresh finishes; a failed refresh sets it back to that.
     */
    @Volatile
    var status: Status = ErrorStatuses.NOT_AVAILABLE
        private set

    fun start(callback: RefreshAccountCallback) {
        // Runs in the user agent's scope, so start returns before the query is sent.
        userAgent.launch {
            // Any failure, such as no repository, a GraphQL error or a failed cast, gives a null
            // account instead of throwing.
            val account = runCatching {
                (userAgent.getGraphQLRepository()!!.execute(RefreshAccountQuery()).dataAssertNoErrors as RefreshAccountData).currentAccount
            }.getOrNull()
            val selection = account?.let { ProfileSelection(it.guid, it.profiles) }
            // With no selection, the user agent is not touched and the status is NOT_AVAILABLE.
            status = selection?.let(userAgent::applyAccountData) ?: ErrorStatuses.NOT_AVAILABLE
            // status is written before the callback, so the callback reads the same value it is
            // passed.
            callback.onAccountDataRefreshDone(selection, status)
        }
    }
}
