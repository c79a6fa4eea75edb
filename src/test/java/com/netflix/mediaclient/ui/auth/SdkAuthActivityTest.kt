/*
 * Drives the email-and-password sign-in flow from start to finish against a local GameServer that
 * holds one account with one profile. The test starts the real platform pointed at that server and
 * launches the login flow coroutine. It then hosts the activity the flow starts under Robolectric
 * and clicks through the welcome dialog, the privacy link and the login form. Each wrong entry is
 * checked by the title of the alert it raises. The right password finishes the screen, signs the
 * user in and lets the flow coroutine complete.
 */
package com.netflix.mediaclient.ui.auth

import android.app.Application
import android.os.Build
import android.os.Looper
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.volley.VolleyAgent
import com.netflix.mediaclient.service.NetflixPlatformImpl
import com.netflix.mediaclient.service.NetflixPlatformProvider
import com.netflix.mediaclient.service.user.UserAgent
import com.netflix.mediaclient.ui.auth.login.LoginDialogFragment
import com.netflix.mediaclient.ui.auth.welcome.WelcomeDialogFragment
import com.netflix.mediaclient.ui.web_view.ExternalLinkActivity
import com.netflix.mediaclient.util.SharedPrefsUtils
import com.netflix.nfgsdk.R
import com.netflix.nfgsdk.internal.GameAppContext
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import server.AccountState
import server.GameServer
import server.operationGroups
import testing.idleUntil

@RunWith(RobolectricTestRunner::class)
class SdkAuthActivityTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * The account the server knows: the form succeeds only with this email and the password
     * secret, and the test expects an error for any other password.
     */
    private val state = AccountState("player@example.com", "secret").apply { addProfile("Main", "main") }
    /**
     * Started as a field, so JUnit's fresh instance per test gives each test its own server, which
     * stopServer shuts down.
     */
    private val server = GameServer(operationGroups(state)).start()

    @After
    fun stopServer() = server.stop()

    @Test
    fun loginFlowSignsInWithEmailAndPasswordAndShowsTheErrorsTheCodeMaps() {
        // Robolectric's build time is -1 s, which the device requirements refuse.
        ReflectionHelpers.setStaticField(Build::class.java, "TIME", 1_700_000_000_000L)
        // Points the platform at the local server's URL; the privacy page check below relies on
        // this.
        SharedPrefsUtils.setStringPref(app, "", server.url)
        val platform = NetflixPlatformImpl(GameAppContext.get(app))
        // Installs this platform as the one NetflixPlatformProvider hands out for the rest of the
        // test.
        NetflixPlatformProvider.netflixPlatform = platform
        val volley = platform.agentManager.getAgent(VolleyAgent::class.java) as VolleyAgent
        platform.start()
        // Waits for the network agent to settle either way; a failure is not asserted here, so it
        // would show up as later steps failing.
        idleUntil { volley.isReady() || volley.hasFailed() }

        // The flow waits on the screen it opens, so it runs in its own coroutine and is checked
        // for completion only at the end.
        val flow = GlobalScope.launch { platform.gameAppContext.flowCoordinator!!.completeLoginPasswordUIFlow() }
        // Robolectric records started intents without creating activities, so the test builds the
        // activity from the recorded intent itself.
        idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        val screen = Robolectric.buildActivity(SdkAuthActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        val activity = screen.get()
        shadowOf(Looper.getMainLooper()).idle()

        // Signed out: the welcome, whose privacy link opens the server's page and whose sign-in opens the login form.
        val welcome = activity.supportFragmentManager.findFragmentByTag(WelcomeDialogFragment.TAG)!!
        welcome.requireView().requireViewById<TextView>(R.id.welcome_privacy).performClick()
        idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        val privacy = Robolectric.buildActivity(ExternalLinkActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // The privacy page loads exactly the configured server URL.
        assertEquals(server.url, shadowOf(privacy.requireViewById<WebView>(R.id.externalWebView)).lastLoadedUrl)
        welcome.requireView().requireViewById<TextView>(R.id.welcome_sign_in).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val form = (activity.supportFragmentManager.findFragmentByTag(LoginDialogFragment.TAG) as LoginDialogFragment).requireView()

        fun signIn(password: String) {
            form.requireViewById<EditText>(R.id.login_email).setText("player@example.com")
            form.requireViewById<EditText>(R.id.login_password).setText(password)
            form.requireViewById<TextView>(R.id.login_sign_in).performClick()
        }

        fun errorTitle(): String? {
            // getLatestDialog can still return an earlier, dismissed dialog, so the wait also
            // requires that it is showing.
            idleUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
            return ShadowDialog.getLatestDialog().findViewById<TextView>(androidx.appcompat.R.id.alertTitle)?.text?.toString()
        }

        // An empty password gets its own error title.
        signIn("")
        assertEquals("Password needed", errorTitle())
        ShadowDialog.getLatestDialog().dismiss()

        signIn("wrong")
        assertEquals("Incorrect password", errorTitle())
        // A rejected password is also cleared from the field.
        assertEquals("", form.requireViewById<EditText>(R.id.login_password).text.toString())

        signIn("secret")
        // Success finishes the screen rather than raising a dialog.
        idleUntil { activity.isFinishing }
        assertTrue(activity.isFinishing)
        assertTrue((platform.agentManager.getAgent(UserAgent::class.java) as UserAgent).isUserLoggedIn())
        // The screen is taken through destroy before waiting on the flow, which the final
        // assertion expects to end once the screen is gone.
        screen.pause().stop().destroy()
        idleUntil { flow.isCompleted }
        assertTrue(flow.isCompleted)
    }
}
