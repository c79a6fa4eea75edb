/*
 * Starts a password login through a LoginRequestHandler on the user agent's GraphQL repository.
 * The answer goes to a PasswordLoginCallback built from this workflow, the listener, the retry
 * flag and the params. applyAccountData hands a profile selection to the user agent, and
 * notifyFailure tells the listener a status.
 */
package com.netflix.mediaclient.service.user

import app.signin.LoginRequestHandler
import com.netflix.mediaclient.android.app.Status
import user.profile.ProfileSelection
import x5.ApiClient

/** Sends the user agent's password logins and applies their answer. */
class PasswordLoginWorkflow(val userAgent: UserAgent) {
    val logPrefix: String = UserSessionManager.decodeString("")

    /**
     * The repository is cast to ApiClient, so a repository of another type fails the cast before
     * any request is sent.
     */
    fun login(params: LoginParams, callback: LoginWorkflowListener, retryOnFailure: Boolean) {
        LoginRequestHandler(userAgent.getGraphQLRepository() as ApiClient, params,
            PasswordLoginCallback(this, callback, retryOnFailure, params)).fetch()
    }

    /**
     * Delegates to the user agent's applyLogin and returns its status.
     */
    fun applyAccountData(profileSelection: ProfileSelection): Status = userAgent.applyLogin(profileSelection)

    companion object {
        // Passes the status to the listener as the login's result.
        fun notifyFailure(owner: PasswordLoginWorkflow, callback: LoginWorkflowListener, status: Status) {
            callback.onPasswordLoginComplete(status)
        }
    }
}
