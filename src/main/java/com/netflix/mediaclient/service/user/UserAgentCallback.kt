/*
 * Result callback for the user agent's requests; each request uses one method, and UserAgent's
 * suspend wrappers ignore the other two.
 */
package com.netflix.mediaclient.service.user

import com.netflix.mediaclient.android.app.Status

/** Told the result of a request made to the user agent. */
interface UserAgentCallback {
    fun onLoginComplete(status: Status, userId: String?, name: String?)

    fun onProfileChangeComplete(status: Status, userId: String?, name: String?, localizedMessage: String?)

    fun onLogoutComplete(status: Status, message: String?)
}
