/*
 * Bundles the context, user agent, request queue agent and DRM status callback the client is built
 * with. accountStore is optional and defaults to null. The class also logs token store events.
 */
package app.manager

import android.content.Context
import app.drm.error.DrmSessionManager
import app.lifecycle.ActivityLifecycleTracker
import app.volley.RequestQueueAgent
import com.netflix.mediaclient.Log
import com.netflix.mediaclient.service.user.UserAgent
import services.AppContext

/** What the message security client is built with. */
class MslClientConfig(@JvmField val context: Context, @JvmField val userAgent: UserAgent, val requestQueueAgent: RequestQueueAgent, val statusCallback: DrmSessionManager, @JvmField val accountStore: ActivityLifecycleTracker? = null) : AppContext {
    /** Reports an event of the token store with its fields. */
    fun reportError(event: String, sessionId: String?, fields: Map<*, *>?) {
        // Logs the event, session id and fields as one warning line; Kotlin prints a null id or
        // map as the text null.
        Log.warn(TAG, "$event $sessionId $fields")
    }

    private companion object {
        const val TAG = "nf_msl_store"
    }
}
