/*
 * Posts one task that calls onStatusUpdate on each listener, so the listeners run on the handler's
 * thread, not the caller's.
 */
package com.netflix.mediaclient.service.user

import android.os.Handler

/** Tells the user status listeners, on the given handler, that the user's status changed. */
internal object UserStatusNotifier {
    fun notifyStatusListeners(handler: Handler, listeners: List<UserStatusListener>) {
        handler.post { listeners.forEach { it.onStatusUpdate() } }
    }
}
