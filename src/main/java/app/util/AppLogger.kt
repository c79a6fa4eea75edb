/*
 * Only error is overridden; the tag and message go to Log.error unchanged.
 */
package app.util

import com.netflix.mediaclient.Log
import s1.SocialLogger

/** Writes a service's messages to the Android log under the service's tag. */
class AppLogger : SocialLogger {
    override fun error(tag: String, message: String) {
        Log.error(tag, message)
    }
}
