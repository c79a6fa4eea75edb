/*
 * Tests the client logging setup: crash capture, the per-session contexts and the network context.
 * The crash test installs its own default handler, lets SDK context registration take over, and
 * checks that a crash is still passed through and is reported once as a last-crash event when the
 * next log session starts. The other tests start a log session or a whole platform and read the
 * logger's shared context list. To drive the network context, they switch the shadowed
 * connectivity state and broadcast the change.
 */
package app.diagnostics

import android.app.Application
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.netflix.cl.Logger
import com.netflix.cl.model.context.Device
import com.netflix.cl.model.context.OsVersion
import com.netflix.cl.model.context.ScreenResolution
import com.netflix.cl.model.context.WifiConnection
import com.netflix.cl.model.context.MobileConnection
import com.netflix.cl.model.context.game.mobile.GameAppVersion
import com.netflix.cl.model.event.discrete.LastAppCrashed
import com.netflix.mediaclient.service.NetflixPlatformImpl
import com.netflix.nfgsdk.internal.GameAppContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import sdk.init.SdkInitializer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ClientLogTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    fun uncaughtExceptionIsReportedAsLastCrashWhenTheNextSessionStarts() {
        var passedOn: Throwable? = null
        // Installed before registration so the test can see that the default handler in place
        // after registerContext passes the crash on to the one it replaced.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> passedOn = e }
        SdkInitializer.registerContext(app)
        val crash = IllegalStateException("boom")
        Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), crash)
        assertEquals(crash, passedOn)

        // The logger's event list keeps growing across calls, so only the events added after this
        // count are examined.
        val before = Logger.events.size
        ClientLogInit.startLogSession(app)
        val crashes = Logger.events.drop(before).filterIsInstance<LastAppCrashed>()
        assertEquals(1, crashes.size)
        // The event's text carries the crash message, which ties the report to this exception.
        assertTrue(crashes[0].toString().contains("boom"))

        // The record is used once: the session after that has no crash to report.
        val after = Logger.events.size
        ClientLogInit.startLogSession(app)
        assertTrue(Logger.events.drop(after).none { it is LastAppCrashed })
    }

    @Test
    fun logSessionAddsTheDeviceContexts() {
        ClientLogInit.startLogSession(app)
        // Contexts are compared by class because their values depend on the device that
        // Robolectric simulates.
        val kinds = Logger.contexts.map { it.javaClass }
        for (kind in listOf(Device::class.java, OsVersion::class.java, ScreenResolution::class.java, GameAppVersion::class.java)) {
            assertTrue(kind.simpleName, kind in kinds)
        }
    }

    @Test
    fun networkContextFollowsTheConnectionType() {
        val context = GameAppContext.get(app)
        val platform = NetflixPlatformImpl(context)
        platform.start()
        // The shadowed connectivity manager lets the test choose which network the platform sees
        // as active.
        val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java))

        connectivity.setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, true)
        )
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        // Advances the main looper's clock by two seconds so the receiver and any delayed work run
        // before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(Logger.contexts.any { it is MobileConnection })

        connectivity.setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true)
        )
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(Logger.contexts.any { it is WifiConnection })
        // Switching to wifi replaces the mobile context rather than adding another one beside it.
        assertFalse(Logger.contexts.any { it is MobileConnection })
    }
}
