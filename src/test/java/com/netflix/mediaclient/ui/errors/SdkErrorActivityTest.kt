/*
 * Checks the error screen that the app-update-required flow opens. The screen shows code -21 with
 * an update title and offers update but not retry. It ignores back and closes through its
 * close-app button. SignInFixture supplies the app, the platform and the local server, and the
 * flow runs in its own coroutine until the screen is destroyed.
 */
package com.netflix.mediaclient.ui.errors

import android.widget.TextView
import app.agent.BaseAgent
import app.manager.MslLicenseAgent
import com.netflix.mediaclient.service.user.SignInFixture
import com.netflix.nfgsdk.R
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SdkErrorActivityTest {
    private val fixture = SignInFixture()
    private val app = fixture.app

    @After
    fun stopServer() = fixture.server.stop()

    @Test
    fun appUpdateFlowShowsItsStatusWithUpdateAndTheScreensActionsEndTheFlow() {
        // As the sign-in screen does once the platform has started.
        fixture.start()
        val platform = fixture.platform
        // The flow is launched only once the license agent is ready.
        fixture.idleUntil { (platform.agentManager.getAgent(MslLicenseAgent::class.java) as BaseAgent).isReady() }
        val flow = GlobalScope.launch { platform.gameAppContext.flowCoordinator!!.completeOnAppUpdateRequiredFlow() }
        fixture.idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        val screen = Robolectric.buildActivity(SdkErrorActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        val activity = screen.get()

        assertEquals("Error code: -21", activity.requireViewById<TextView>(R.id.error_code).text.toString())
        assertEquals("Update needed", activity.requireViewById<TextView>(R.id.error_title).text.toString())
        assertTrue(activity.requireViewById<TextView>(R.id.error_update_button).isShown)
        assertFalse(activity.requireViewById<TextView>(R.id.error_retry_button).isShown)

        // Back is swallowed: the screen stays up, so only its own buttons end it.
        activity.onBackPressed()
        assertFalse(activity.isFinishing)

        activity.requireViewById<TextView>(R.id.error_close_app_button).performClick()
        assertTrue(activity.isFinishing)
        // Taking the screen through its whole lifecycle lets the waiting flow finish.
        screen.pause().stop().destroy()
        fixture.idleUntil { flow.isCompleted }
        assertTrue(flow.isCompleted)
    }
}
