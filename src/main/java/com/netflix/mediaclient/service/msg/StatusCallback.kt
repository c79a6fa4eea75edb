/*
 * A profile-status check ends in one of two calls: onReady, or onError with the failing status.
 */
package com.netflix.mediaclient.service.msg

import com.netflix.mediaclient.android.app.Status

/** Told the outcome of a profile-status check ([ProfileStatusHandler]). */
interface StatusCallback {
    fun onReady()

    fun onError(status: Status)
}
