/*
 * Tests the two web-view screens, the account page and the external-link page. Each is started
 * through its static start method and then built from the intent that call recorded with the
 * shadow application. Back navigation goes through the web view's shadow history, which is why
 * HistoryWebViewShadow is installed for the whole class. The account test also calls the page's
 * script bridge directly. The link test drives the activity lifecycle by hand to deliver a new
 * intent while the screen is stopped.
 */
package com.netflix.mediaclient.ui.web_view

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import com.netflix.cl.model.AppView
import com.netflix.nfgsdk.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowWebView

/** Robolectric's web view keeps a history but answers canGoBackOrForward only through this. */
@Implements(WebView::class)
class HistoryWebViewShadow : ShadowWebView() {
    /**
     * Only a single step back can be reported possible, and only when the shadow says it can go
     * back; any other step count gives false.
     */
    @Implementation
    protected fun canGoBackOrForward(steps: Int): Boolean = steps == -1 && canGoBack()
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [HistoryWebViewShadow::class])
class WebPagesTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * This activity is only the context the start methods launch from; the started intent is read
     * from the shadow application.
     */
    private val caller = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun accountPageLoadsStepsBackAndClosesOnExit() {
        // As the menu does: the account page with its auto-login address.
        AccountWebViewActivity.startActivity(caller, "https://account.test/login?t=1", netflixActivitySessionKey = "key")
        val screen = Robolectric.buildActivity(AccountWebViewActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val web = screen.requireViewById<WebView>(R.id.externalWebView)
        assertEquals("https://account.test/login?t=1", shadowOf(web).lastLoadedUrl)
        assertEquals(AppView.accountSettings, screen.uiScreen)

        // Back steps through the page's history before it leaves the screen.
        shadowOf(web).pushEntryToHistory("https://account.test/login?t=1")
        // Two entries leave exactly one step back. The first press goes back once and the screen
        // stays; the assertions show that no history is left after that, so the second press
        // finishes the screen.
        shadowOf(web).pushEntryToHistory("https://account.test/next")
        screen.onBackPressed()
        assertEquals(1, shadowOf(web).goBackInvocations)
        assertFalse(screen.isFinishing)
        screen.onBackPressed()
        assertTrue(screen.isFinishing)

        // The page's script closes the screen.
        val closing = Robolectric.buildActivity(AccountWebViewActivity::class.java, screen.intent).setup().get()
        (shadowOf(closing.requireViewById<WebView>(R.id.externalWebView)).getJavascriptInterface("") as AccountWebViewActivity.ResponseToastJSBridge).exit()
        assertTrue(closing.isFinishing)
    }

    @Test
    fun externalLinkLoadsItsPage() {
        // Help and guidelines pages: the URL travels in the intent's data, beside the extras that share one emptied key.
        ExternalLinkActivity.startActivity(caller, "https://help.test/", "ucid", AppView.help, "key")
        // The controller is kept so the lifecycle can be stepped by hand below.
        val controller = Robolectric.buildActivity(ExternalLinkActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        val screen = controller.get()
        assertEquals(AppView.help, screen.uiScreen)
        val web = shadowOf(screen.requireViewById<WebView>(R.id.externalWebView))
        assertEquals("https://help.test/", web.lastLoadedUrl)

        // A link that comes while the screen is away is the page it shows on its return.
        controller.pause().stop().newIntent(Intent(app, ExternalLinkActivity::class.java).setData(Uri.parse("https://help.test/guidelines")))
        controller.restart().start().resume()
        assertEquals("https://help.test/guidelines", web.lastLoadedUrl)
    }
}
