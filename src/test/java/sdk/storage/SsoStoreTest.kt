/*
 * Writes two blobs through an SsoStore backed by the agent manager's store API and reads each one
 * back. Reads complete on the manager's handler thread, so the test idles that thread's looper
 * after each read. The callback collects every result. isResponseValid decides whether the
 * callback receives the blob or null.
 */
package sdk.storage

import android.app.Application
import com.netflix.mediaclient.service.NetflixPlatformImpl
import com.netflix.nfgsdk.internal.GameAppContext
import com.netflix.nfgsdk.internal.storage.NgpStoreApi
import config.StoreConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SsoStoreTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    /**
     * Results are added in the order the reads finish: index 0 is the first read and index 1 the
     * second.
     */
    private val read = mutableListOf<Any?>()

    private val callback = object : NgpStoreApi.StoreReadCallback {
        // A blob is valid only if it has an SSO token; the cast throws if the response is not a
        // blob.
        override fun isResponseValid(response: Any?) = (response as NgpStoreApi.NgpSsoStoreBlob).ssoToken != null

        override fun onNgpStoreReadDone(response: Any?) {
            read += response
        }
    }

    @Test
    fun keepsItsBlobInTheSharedStoreAndReadsItBack() {
        val manager = NetflixPlatformImpl(GameAppContext.get(app)).agentManager
        val store = SsoStore(StoreConfig(manager.storeApi), callback)
        store.write(NgpStoreApi.NgpSsoStoreBlob().also { it.ssoToken = "token-1"; it.writer = app.packageName })
        store.read()
        // Idling here lets the first read finish, returning the token-1 blob, before the next
        // write replaces it.
        shadowOf(manager.handlerThread.looper).idle()
        // A blob without a token is not valid: the callback gets null.
        store.write(NgpStoreApi.NgpSsoStoreBlob())
        store.read()
        shadowOf(manager.handlerThread.looper).idle()

        assertEquals("token-1", (read[0] as NgpStoreApi.NgpSsoStoreBlob).ssoToken)
        assertEquals(app.packageName, (read[0] as NgpStoreApi.NgpSsoStoreBlob).writer)
        assertNull(read[1])
    }
}
