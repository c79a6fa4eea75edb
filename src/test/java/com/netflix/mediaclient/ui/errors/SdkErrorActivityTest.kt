package com.netflix.mediaclient.ui.errors

import android.app.Application
import android.os.Bundle
import android.os.Looper
import android.widget.TextView
import app.lifecycle.ErrorStatuses
import com.netflix.mediaclient.ui.NetflixActivityResult
import com.netflix.mediaclient.ui.NetflixActivityResultHolder
import com.netflix.nfgsdk.R
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testing.startExampleGame

@RunWith(RobolectricTestRunner::class)
class SdkErrorActivityTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    fun errorScreenShowsTheStatusAndItsActionsEndTheFlow() {
        startExampleGame()
        SdkErrorActivity.putLastErrorCodeValue(app, ErrorStatuses.APP_UPDATE_REQUIRED.statusCode)
        // As the flow coordinator does: start the screen under a session key and wait for its result.
        val flow = GlobalScope.async {
            NetflixActivityResultHolder.waitForNetflixActivityResult("key") {
                SdkErrorActivity.startSdkErrorActivity(app, Bundle(), netflixActivitySessionKey = it)
            }
        }
        val deadline = System.currentTimeMillis() + 10_000
        while (shadowOf(app).peekNextStartedActivity() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        val started = shadowOf(app).nextStartedActivity
        val screen = Robolectric.buildActivity(SdkErrorActivity::class.java, started).setup()
        val activity = screen.get()

        // The extras' keys are emptied strings, so the code shown is the last one kept.
        assertEquals("Error code: -21", activity.requireViewById<TextView>(R.id.error_code).text.toString())
        assertEquals("Update needed", activity.requireViewById<TextView>(R.id.error_title).text.toString())
        assertFalse(activity.requireViewById<TextView>(R.id.error_retry_button).isShown)

        // Retry checks access again: still no access, so the screen stays.
        activity.onRetry()
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(activity.isFinishing)

        activity.onBackPressed()
        assertFalse(activity.isFinishing)

        activity.requireViewById<TextView>(R.id.error_close_app_button).performClick()
        assertTrue(activity.isFinishing)
        screen.pause().stop().destroy()
        assertEquals(NetflixActivityResult.EndUiFlow, kotlinx.coroutines.runBlocking { flow.await() })
    }
}
