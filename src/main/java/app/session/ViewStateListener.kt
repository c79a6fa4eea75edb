/*
 * Tracks one open client-log session per shown screen. startView opens a session and remembers the
 * id that Logger returns, and endView removes that id and closes the session. ConcurrentHashMap
 * lets calls from several threads share the map.
 */
package app.session

import android.app.Activity
import com.netflix.cl.Logger
import com.netflix.cl.model.AppView
import com.netflix.cl.model.event.session.Session
import java.util.concurrent.ConcurrentHashMap

/** The platform session's listener of the SDK's screen views: each view's time on screen is a client-log session. */
val GamePlatformSession.stateChangeListener: ViewStateListener?
    get() = ViewStateListener

object ViewStateListener {
    private val openViews = ConcurrentHashMap<Pair<Int, AppView>, Long>()

    class ViewSession(val appView: AppView) : Session() {
        override fun toString(): String = "ViewSession($appView)"
    }

    fun startView(activity: Activity, appView: AppView) {
        // The key pairs the activity's identity hash with the view, so one view shown in two
        // activities keeps two entries.
        openViews[System.identityHashCode(activity) to appView] = Logger.startSession(ViewSession(appView))
    }

    fun endView(activity: Activity, appView: AppView) {
        // An end with no matching start removes nothing and ends no session.
        openViews.remove(System.identityHashCode(activity) to appView)?.let { Logger.endSession(it) }
    }
}
