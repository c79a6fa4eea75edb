/*
 * UserAgent calls onLogin from applyAccountData, onProfileChange after each profile selection, and
 * onLogout from finishLogout.
 */
package com.netflix.mediaclient.service.user

/**
 * Listener of the user's status, registered with [UserAgent.addListener].
 */
interface UserStatusListener {
    fun onStatusUpdate()

    fun onStatusResult(success: Boolean)

    fun onLogin()

    fun onProfileChange(success: Boolean)

    fun onLogout(logoutReason: UserAgent.LogoutReason)
}
