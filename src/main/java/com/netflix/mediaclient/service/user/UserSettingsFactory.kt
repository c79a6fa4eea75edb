/*
 * Caches one UserLocaleManager per application context; a call with a different application
 * context makes and caches a new one. The lock makes concurrent calls wait for each other.
 */
package com.netflix.mediaclient.service.user

import android.content.Context

/** The app's user settings: one locale manager for the app, made on first use. */
object UserSettingsFactory {
    @Volatile
    private var settings: UserLocaleManager? = null

    @JvmStatic
    fun getUserSettings(context: Context): UserLocaleManager = synchronized(this) {
        settings?.takeIf { it.context === context.applicationContext }
            ?: UserLocaleManager(context.applicationContext).also { settings = it }
    }
}
