/*
 * Called once with the outcome status of a password login.
 */
package com.netflix.mediaclient.service.user

import com.netflix.mediaclient.android.app.Status

/** Told when a password login is done. */
interface LoginWorkflowListener {
    fun onPasswordLoginComplete(status: Status)
}
