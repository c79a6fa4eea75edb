package com.netflix.mediaclient.service.user

import app.util.StringDecoder

import com.netflix.mediaclient.Log
import com.netflix.mediaclient.android.app.Status

internal class LoginWorkflowCallback(
    private val userAgent: UserAgent,
    private val callback: UserAgentCallback
) : LoginWorkflowListener {
    companion object {
        private val loginResultPrefix = StringDecoder.decode("")
        private val logTag = StringDecoder.decode("")
    }
    /**
     * Called by the workflow when the password login is done.
     *
     * @param status the status
     */
    override fun onPasswordLoginComplete(status: Status) {
        val msgPrefix = StringBuilder(loginResultPrefix).append(status).toString()
        Log.debug(logTag, msgPrefix)

        UserProfileUtils.notifyLoginResult(userAgent.handler, status, userAgent.currentProfile,
            callback)
        if (status.isSuccess && userAgent.currentProfile != null) {
            // Status listeners are only notified once a profile is set.
            UserStatusNotifier.notifyStatusListeners(userAgent.handler, userAgent.statusListeners)
        }
    }
}
