/*
 * Holds one constant, the new-task flag, shared by callers that start activities outside the SDK's
 * screens.
 */
package com.netflix.mediaclient.util

import android.content.Intent

/** The flags the SDK's screens start another app's activity with. */
object IntentConstants {
    const val EXTERNAL_ACTIVITY_FLAGS = Intent.FLAG_ACTIVITY_NEW_TASK
}
