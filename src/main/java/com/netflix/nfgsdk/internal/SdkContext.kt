/*
 * A process-wide singleton, created once under the companion lock from the application context,
 * hands out the device key.
 */
package com.netflix.nfgsdk.internal

import android.content.Context
import java.util.UUID

/** The SDK's own state on this install: the device key (a random id made once and kept in prefs) that the device id is keyed with. */
class SdkContext private constructor(private val context: Context) {

    @Synchronized
    fun getDeviceKey(): String {
        val prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE)
        // Synchronized so two first calls cannot each make and store a different key; a new UUID
        // is made only when prefs hold none.
        return prefs.getString(DEVICE_KEY, null) ?: UUID.randomUUID().toString().also {
            prefs.edit().putString(DEVICE_KEY, it).apply()
        }
    }

    companion object {
        private const val PREFS_FILE = "sdkcontext"
        private const val DEVICE_KEY = "devicekey"
        private var instance: SdkContext? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): SdkContext =
            instance ?: SdkContext(context.applicationContext).also { instance = it }
    }
}
