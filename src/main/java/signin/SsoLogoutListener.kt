/*
 * Callback with two overloads, one taking a new SSO token and one taking a failure status.
 */
package signin

import com.netflix.mediaclient.android.app.Status

/** Told the answer of an SSO token request: the new token, or the error status. */
interface SsoLogoutListener {
    fun onSsoLogoutDone(newSsoToken: String)

    fun onSsoLogoutDone(status: Status)
}
