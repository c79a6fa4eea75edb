/*
 * Callback for the outcome of a password login.
 */
package signin

import com.netflix.mediaclient.android.app.Status
import user.profile.ProfileSelection

/** Told the answer of a password login: the account's profiles, or the error status. */
interface LoginResultListener {
    /**
     * profileSelection may be null, while a status is always passed.
     */
    fun onLoginResult(profileSelection: ProfileSelection?, status: Status)
}
