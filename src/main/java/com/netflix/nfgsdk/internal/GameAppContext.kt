/*
 * Adapts the game's application context to PlatformClientContext: ensureInitialized stamps a
 * reference time once, and the flow coordinator is whatever sdkUiApi was last set to.
 */
package com.netflix.nfgsdk.internal

import android.content.Context
import com.netflix.mediaclient.ui.api.SdkUiApi

/** The game's application as the SDK sees it. */
class GameAppContext private constructor(val applicationContext: Context) : PlatformClientContext {
    val packageName: String = applicationContext.packageName
    val crashReporterId: String = packageName
    private var referenceTimeMillis = 0L
    var sdkUiApi: SdkUiApi? = null

    override fun getContext(): Context = applicationContext

    @Synchronized
    override fun ensureInitialized() {
        // Zero means unset, so only the first call records the time; getReferenceTimeMillis
        // returns 0 until then.
        if (referenceTimeMillis == 0L) {
            referenceTimeMillis = System.currentTimeMillis()
        }
    }

    override fun getReferenceTimeMillis(): Long = referenceTimeMillis

    override fun getFlowCoordinator(): SdkUiApi? = sdkUiApi

    companion object {
        @JvmStatic
        fun get(context: Context): GameAppContext = GameAppContext(context.applicationContext)
    }
}
