/*
 * Reads the debuggable bit from the host app's application flags.
 */
package com.netflix.mediaclient.util

import android.content.Context
import android.content.pm.ApplicationInfo

object DebugUtils {
    /** True when the app hosting the SDK is a debuggable build. */
    @JvmStatic
    fun isDebuggable(context: Context): Boolean =
        context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
}
