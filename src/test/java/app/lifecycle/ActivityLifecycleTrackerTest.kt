/*
 * Checks, under Robolectric, that the activity lifecycle tracker reached through a fresh
 * platform's agent manager reports app-wide foreground and background changes and SDK-screen
 * visibility to its listeners. Each test registers a listener that appends a label to a list,
 * drives activities through Robolectric controllers and asserts the exact label sequence. Across
 * several activities, only the first start and the last stop produce callbacks, and the current
 * activity is the one started most recently. UI listeners react to ProbeScreen but not to a plain
 * Activity.
 */
package app.lifecycle

import android.app.Activity
import android.app.Application
import org.robolectric.RuntimeEnvironment
import com.netflix.mediaclient.service.NetflixPlatformImpl
import com.netflix.nfgsdk.internal.GameAppContext
import app.ui.UiVisibilityListener
import com.netflix.mediaclient.ui.ProbeScreen
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ActivityLifecycleTrackerTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    fun listenersHearTheAppFirstStartedAndLastStopped() {
        val tracker = NetflixPlatformImpl(GameAppContext.get(app)).agentManager.activityCallbacks
        val heard = mutableListOf<String>()
        tracker.addStateListener(object : StateChangeListener {
            override fun onForeground(tracker: ActivityLifecycleTracker) { heard.add("first started") }
            override fun onBackground(tracker: ActivityLifecycleTracker) { heard.add("last stopped") }
        })

        val first = Robolectric.buildActivity(Activity::class.java).setup()
        val second = Robolectric.buildActivity(Activity::class.java).setup()
        assertEquals(listOf("first started"), heard)
        assertEquals(second.get(), tracker.getCurrentActivity())

        // One of the two started activities is still running after this stop, so no background
        // callback may fire yet.
        first.pause().stop()
        assertEquals(listOf("first started"), heard)
        second.pause().stop()
        assertEquals(listOf("first started", "last stopped"), heard)
    }

    @Test
    fun uiListenersHearWhenAnSdkScreenIsShownAndHidden() {
        val tracker = NetflixPlatformImpl(GameAppContext.get(app)).agentManager.activityCallbacks
        val heard = mutableListOf<String>()
        tracker.addUiListener(object : UiVisibilityListener {
            override fun onNetflixUiShown() { heard.add("shown") }
            override fun onNetflixUiHidden() { heard.add("hidden") }
        })

        Robolectric.buildActivity(Activity::class.java).setup()
        // A plain Activity does not count as an SDK screen, so the UI listener must stay silent
        // here.
        assertEquals(emptyList<String>(), heard)
        val screen = Robolectric.buildActivity(ProbeScreen::class.java).setup()
        assertEquals(listOf("shown"), heard)
        screen.pause().stop()
        assertEquals(listOf("shown", "hidden"), heard)
    }
}
