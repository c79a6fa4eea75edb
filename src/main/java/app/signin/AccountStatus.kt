/*
 * Pairs an optional profile selection with the status reported alongside it.
 */
package app.signin

import com.netflix.mediaclient.android.app.Status
import user.profile.ProfileSelection

data class AccountStatus(
    val accountData: ProfileSelection?,
    val status: Status,
)
