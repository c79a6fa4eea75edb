package app.auth.session

import app.drm.EsnProvider
import app.drm.WidevineEsnProvider
import app.manager.MslClientContext
import com.netflix.mediaclient.service.NetflixPlatformImpl
import com.netflix.nfgsdk.internal.GameAppContext
import com.netflix.nfgsdk.internal.storage.NgpStoreApi
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SessionTokenHandlerTest {
    private fun <T> read(start: (NgpStoreApi.ReadCallback<T>) -> Unit): T? {
        val done = CountDownLatch(1)
        var found: T? = null
        start(object : NgpStoreApi.ReadCallback<T> {
            override fun isResponseValid(response: T?) = true
            override fun onNgpStoreReadDone(data: T?) { found = data; done.countDown() }
        })
        done.await(5, TimeUnit.SECONDS)
        return found
    }

    @Test
    fun deviceIdAndSsoTokensFromResponseHeadersAreWrittenToTheSharedStore() {
        val app = RuntimeEnvironment.getApplication()
        val platform = NetflixPlatformImpl(GameAppContext.get(app))
        val esnAgent = platform.agentManager.getAgent(EsnProvider::class.java) as WidevineEsnProvider
        SessionTokenHandler(MslClientContext(esnAgent)).onTokensUpdated(linkedMapOf(
            SessionTokenHandler.DEVICE_ID_KEY to listOf("device-1"),
            SessionTokenHandler.SSO_TOKEN_KEY to listOf("sso-1"),
        ))

        assertEquals("device-1", esnAgent.deviceId)
        assertEquals("sso-1", read<NgpStoreApi.NgpSsoStoreBlob> { platform.agentManager.storeApi.readSsoStore(it) }!!.ssoToken)
        val deviceIds = CountDownLatch(1)
        var token: String? = null
        platform.agentManager.storeApi.readDeviceIdStore(object : NgpStoreApi.StoreReadCallback {
            override fun isResponseValid(response: Any?) = true
            override fun onNgpStoreReadDone(response: Any?) { token = (response as NgpStoreApi.NgpDeviceIdStoreBlob).deviceIdToken; deviceIds.countDown() }
        })
        deviceIds.await(5, TimeUnit.SECONDS)
        assertEquals("device-1", token)
    }
}
