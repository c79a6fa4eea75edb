/*
 * Uses a small SdkBaseActivity subclass to check two behaviours of the base screen. Bursts of
 * network callbacks reach onNetworkChange once, and only after the main looper has advanced.
 * handleErrors shows a dialog with the status's message and error code.
 */
package com.netflix.mediaclient.ui

import android.app.Application
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Looper
import android.widget.TextView
import app.lifecycle.ErrorStatuses
import com.netflix.cl.model.AppView
import com.netflix.nfgsdk.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * Counts onNetworkChange calls and gives no activity name or screen, so only the base class's own
 * handling runs.
 */
class ProbeScreen : SdkBaseActivity() {
    var networkChanges = 0
    override val netflixActivityName: NetflixActivityStateManager.NetflixActivityName? = null
    override val netflixActivityResult = NetflixActivityResult.EndUiFlow
    override val uiScreen: AppView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The SDK theme is set before super.onCreate so it applies to everything the base class
        // builds.
        setTheme(R.style.SdkTheme)
        super.onCreate(savedInstanceState)
    }

    override fun onNetworkChange() {
        networkChanges++
    }
}

@RunWith(RobolectricTestRunner::class)
class BaseScreenTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    fun networkChangesReachTheScreenOnceSettledAndErrorsShowTheirDialog() {
        val screen = Robolectric.buildActivity(ProbeScreen::class.java).setup().get()
        val callbacks = shadowOf(app.getSystemService(ConnectivityManager::class.java)).networkCallbacks
        // Every registered callback gets a lost then an available call for the same network.
        callbacks.forEach { it.onLost(ShadowNetworkHolder.network); it.onAvailable(ShadowNetworkHolder.network) }
        // Nothing is delivered while the calls are made.
        assertEquals(0, screen.networkChanges)
        // After one second of looper time, the two events have produced a single change.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        assertEquals(1, screen.networkChanges)

        screen.handleErrors(ErrorStatuses.INCORRECT_PASSWORD)
        val dialog = ShadowDialog.getLatestDialog()
        // Line separators are changed to \n so the check does not depend on the platform's
        // separator.
        assertEquals(
            "The password does not match this email.\nError code: INCORRECT_PASSWORD",
            dialog.requireViewById<TextView>(android.R.id.message).text.toString().replace(System.lineSeparator(), "\n"),
        )
    }
}

private object ShadowNetworkHolder {
    /**
     * One shadow network, id 1, shared by the lost and available calls.
     */
    val network: android.net.Network = org.robolectric.shadows.ShadowNetwork.newInstance(1)
}
