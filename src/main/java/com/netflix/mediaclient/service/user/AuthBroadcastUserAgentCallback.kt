package com.netflix.mediaclient.service.user

import app.util.StringDecoder

import com.netflix.mediaclient.Log
import com.netflix.mediaclient.android.app.Status

internal class AuthBroadcastUserAgentCallback constructor(private val userAgent: UserAgent) : UserAgentCallback {
    companion object {
        private val logTag = StringDecoder.decode("")
        private val profileChangeMessage = StringDecoder.decode("")
        private val logoutCompleteMessage = StringDecoder.decode("")
        private val loginCompleteMessage = StringDecoder.decode("")
        private val refreshProfilesMessage = StringDecoder.decode("")
    }
    /**
     * Notifies the result of the login and, once it succeeded, selects the first non-kids profile.
     *
     * @param status the status
     * @param userId the user id
     * @param name the user name
     */
    override fun onLoginComplete(status: Status, userId: String?, name: String?) {
        Log.debug(logTag, loginCompleteMessage)
        if (!status.isSuccess) return

        val profile = userAgent.allProfiles?.first { !it.isKidsProfile }
        userAgent.selectProfile(profile?.profileGuid, null, null)
    }

    /**
     * Notifies the result of the profile change.
     *
     * @param status the status
     * @param userId the user id
     * @param name the user name
     * @param localizedMessage the localized message
     */
    override fun onProfileChangeComplete(
        status: Status,
        userId: String?,
        name: String?,
        localizedMessage: String?
    ) {
        Log.debug(logTag, profileChangeMessage)
    }

    override fun onLogoutComplete(status: Status, message: String?) {
        Log.debug(logTag, logoutCompleteMessage)
    }

    /**
     * Notifies the result of the profile refresh request.
     *
     * @param status the status
     */
    fun onRefreshProfilesComplete(status: Status) {
        Log.debug(logTag, refreshProfilesMessage)
    }
}
