/*
 * Asks the user agent set on userAgent whether the current profile is activated, and logs the
 * answer together with the session id from sessionIdReader.
 */
package app.auth2

import android.content.Context
import com.netflix.mediaclient.Log
import com.netflix.mediaclient.service.user.UserAgent

/**
 * Tells whether the current profile may play, as the user agent knows it.
 */
class ProfileWatcher(val context: Context, private val sessionIdReader: () -> String?) {
    var userAgent: UserAgent? = null

    fun isCurrentProfileActivated(): Boolean {
        // A missing user agent or a null answer counts as not activated.
        val activated = userAgent?.isCurrentProfileActivated == true
        Log.debug(SessionTracker.accessTag, SessionTracker.contextName + sessionIdReader() + SessionTracker.separator + activated)
        return activated
    }
}
