/*
 * A session check ends in one of two calls: onReady, or onError with the failing status.
 */
package com.netflix.mediaclient.service.msg

import com.netflix.mediaclient.android.app.Status

/** Told the outcome of a game-session check ([GameSessionHandler]). */
interface SessionCallback {
    fun onReady()

    fun onError(status: Status)
}
