package com.netflix.mediaclient.service.user

import com.netflix.mediaclient.android.app.Status

/** Told the result of a request made to the user agent. */
interface UserAgentCallback {
    fun onLogoutComplete(status: Status, message: String?)
}
