/*
 * statusFor turns each LoginFailureReason into a fixed ErrorStatuses value.
 */
package app.signin

import apollo.payload.LoginFailureReason
import app.lifecycle.ErrorStatuses
import com.netflix.mediaclient.android.app.Status

/** Maps the reason a password login failed to its status. */
class LoginFailureStatuses(prefix: String?) {
    companion object {
        @JvmStatic
        fun statusFor(statuses: LoginFailureStatuses, reason: LoginFailureReason, details: String?): Status = when (reason) {
            LoginFailureReason.INCORRECT_PASSWORD -> ErrorStatuses.INCORRECT_PASSWORD
            LoginFailureReason.PASSWORD_REQUIRED -> ErrorStatuses.PASSWORD_REQUIRED
            LoginFailureReason.LOGIN_THROTTLED -> ErrorStatuses.LOGIN_THROTTLED
            LoginFailureReason.UNKNOWN__ -> ErrorStatuses.LOGIN_FAILURE
        }
    }
}
