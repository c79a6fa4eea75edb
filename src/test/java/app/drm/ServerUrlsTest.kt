/*
 * Tests how server addresses are chosen from stored settings. An override URL becomes the base
 * that the Volley agent's connection helper uses, and an integer environment setting maps to a
 * connection type. Settings are written with SharedPrefsUtils before or between the calls that
 * read them.
 */
package app.drm

import app.volley.VolleyAgent
import com.netflix.mediaclient.service.NetflixPlatformImpl
import com.netflix.mediaclient.util.SharedPrefsUtils
import com.netflix.nfgsdk.internal.GameAppContext
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ServerUrlsTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun overrideSettingPointsTheEndpointAtThisMachineForTheRun() {
        SharedPrefsUtils.setStringPref(app, "", "http://127.0.0.1:8080/")
        val platform = NetflixPlatformImpl(GameAppContext.get(app))
        // Every pref key is an emptied string: the ESN agent's start removes the slot the override was read from.
        SharedPrefsUtils.removePref(app, "")
        val urls = (platform.agentManager.getAgent(VolleyAgent::class.java) as VolleyAgent).connectionHelper
        assertEquals("http://127.0.0.1:8080/", urls.getUrl().toString())
        // buildUrl appends the path to the override base, which already ends in a slash, giving
        // one slash between them.
        assertEquals("http://127.0.0.1:8080/graphql", urls.buildUrl("graphql"))
    }

    @Test
    fun environmentComesFromItsSettingAndUnknownValuesFallBackToTheDefault() {
        assertEquals(ConnectionType.DEFAULT, ServerUrls.getEnvironment(app))
        SharedPrefsUtils.setIntPref(app, "", ConnectionType.STAGING.value)
        assertEquals(ConnectionType.STAGING, ServerUrls.getEnvironment(app))
        // An integer that matches no connection type falls back to DEFAULT rather than failing.
        SharedPrefsUtils.setIntPref(app, "", 42)
        assertEquals(ConnectionType.DEFAULT, ServerUrls.getEnvironment(app))
    }
}
