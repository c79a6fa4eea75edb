/*
 * Receives the server's optional message together with the request's Status.
 */
package app.signin

import com.netflix.mediaclient.android.app.Status

/** Told the answer of a logout request. */
interface LogoutCallback {
    fun onLogoutRequestDone(message: String?, res: Status)
}
