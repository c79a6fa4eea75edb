package com.netflix.mediaclient.service.user

import com.netflix.mediaclient.android.app.Status
import user.profile.ProfileSelection

/**
 * The account refresh's callback type. The refresh itself runs in [UserAgent.refreshProfiles],
 * which needs its status back; nothing hands this callback on.
 */
class RefreshAccountWorkflow {
    interface RefreshAccountCallback {
        fun onAccountDataRefreshDone(accountData: ProfileSelection?, status: Status)
    }
}
