package com.netflix.mediaclient.service.user

import app.util.StringDecoder

import com.netflix.mediaclient.Log
import com.netflix.mediaclient.android.app.Status
import app.signin.LogoutCallback
import app.lifecycle.ErrorStatuses

internal class LogoutRequestCallback constructor(
    private val userAgent: UserAgent,
    private val logoutReason: UserAgent.LogoutReason,
    private val callback: UserAgentCallback?) : LogoutCallback {
    companion object {
        private val logoutFailureMessage = StringDecoder.decode("")
        private val logoutSuccessMessage = StringDecoder.decode("")
        private val logTag = StringDecoder.decode("")
    }
    /**
     * Notifies the result of a logout request.
     *
     * The local logout is finished whatever the result, and the callback is then
     * always given a success status.
     *
     * @param message the message of the request
     * @param res the status
     */
    override fun onLogoutRequestDone(message: String?, res: Status) {
        userAgent.loggingOut.set(false)
        if (res.isSuccess) {
            Log.debug(logTag, logoutSuccessMessage)
        } else {
            Log.warn(logTag, logoutFailureMessage)
        }

        userAgent.finishLogout(logoutReason)
        val logoutStatus = ErrorStatuses.SUCCESS
        if (callback != null) {
            callback.onLogoutComplete(logoutStatus, null)
        }
    }
}
