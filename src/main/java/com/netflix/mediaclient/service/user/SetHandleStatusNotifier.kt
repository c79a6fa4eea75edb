package com.netflix.mediaclient.service.user

/**
 * Notifies every registered user status listener.
 */
internal class SetHandleStatusNotifier(private val userAgent: UserAgent) {
    fun notifyListeners() {
        for (listener in userAgent.statusListeners) {
            listener.onStatusUpdate()
        }
    }
}
