package com.netflix.nfgsdk.internal

import android.content.Context

/** The game's application as the SDK sees it. */
class GameAppContext private constructor(val applicationContext: Context) : PlatformClientContext {
    val packageName: String = applicationContext.packageName
    val crashReporterId: String = packageName
    private var referenceTimeMillis = 0L

    override fun getContext(): Context = applicationContext

    @Synchronized
    override fun ensureInitialized() {
        if (referenceTimeMillis == 0L) {
            referenceTimeMillis = System.currentTimeMillis()
        }
    }

    override fun getReferenceTimeMillis(): Long = referenceTimeMillis

    companion object {
        @JvmStatic
        fun get(context: Context): GameAppContext = GameAppContext(context.applicationContext)
    }
}
