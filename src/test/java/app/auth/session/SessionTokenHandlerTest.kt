/*
 * Checks that when the session token handler is given response headers carrying a device id and an
 * SSO token, the device id reaches the ESN agent and both values are written to the shared store.
 * The test builds a platform on the Robolectric application and uses its ESN agent to build the
 * MSL client context the handler needs. It then feeds the handler a header map and reads the store
 * back through the blocking read helper.
 */
package app.auth.session

import app.drm.EsnProvider
import app.drm.WidevineEsnProvider
import app.manager.MslClientContext
import com.netflix.mediaclient.service.NetflixPlatformImpl
import com.netflix.nfgsdk.internal.GameAppContext
import com.netflix.nfgsdk.internal.storage.NgpStoreApi
import config.StoreConfig
import sdk.storage.SsoStore
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SessionTokenHandlerTest {
    /**
     * Turns a callback-style store read into a blocking one: start is handed a callback that
     * accepts any response, records it and releases the latch, and the recorded value is returned.
     */
    private fun read(start: (NgpStoreApi.StoreReadCallback) -> Unit): Any? {
        val done = CountDownLatch(1)
        var found: Any? = null
        start(object : NgpStoreApi.StoreReadCallback {
            override fun isResponseValid(response: Any?) = true
            override fun onNgpStoreReadDone(response: Any?) { found = response; done.countDown() }
        })
        // The wait is capped at five seconds and its result is ignored, so a read that never
        // answers returns null here and the caller's cast then fails the test rather than hanging
        // it.
        done.await(5, TimeUnit.SECONDS)
        return found
    }

    @Test
    fun deviceIdAndSsoTokensFromResponseHeadersAreWrittenToTheSharedStore() {
        val app = RuntimeEnvironment.getApplication()
        val platform = NetflixPlatformImpl(GameAppContext.get(app))
        val esnAgent = platform.agentManager.getAgent(EsnProvider::class.java) as WidevineEsnProvider
        // Each header name maps to a list of values, the shape response headers take, and one
        // value each is enough here.
        SessionTokenHandler(MslClientContext(esnAgent)).onTokensUpdated(linkedMapOf(
            SessionTokenHandler.DEVICE_ID_KEY to listOf("device-1"),
            SessionTokenHandler.SSO_TOKEN_KEY to listOf("sso-1"),
        ))

        assertEquals("device-1", esnAgent.deviceId)
        val store = platform.agentManager.storeApi
        // The SSO token is read through an SsoStore over the platform's store API, while the
        // device id is read from the same API's device id store.
        assertEquals("sso-1", (read { SsoStore(StoreConfig(store), it).read() } as NgpStoreApi.NgpSsoStoreBlob).ssoToken)
        assertEquals("device-1", (read { store.readDeviceIdStore(it) } as NgpStoreApi.NgpDeviceIdStoreBlob).deviceIdToken)
    }
}
