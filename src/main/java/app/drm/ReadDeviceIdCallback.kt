/*
 * Bridges a callback-based store read to a suspended caller. isResponseValid judges a blob by its
 * token, and onNgpStoreReadDone ends the wait with that token.
 */
package app.drm

import com.netflix.mediaclient.Log
import com.netflix.mediaclient.util.StringUtils
import com.netflix.nfgsdk.internal.storage.NgpStoreApi
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/** Hands the device id token read from the shared store (or null) to the ESN agent waiting for it. */
class ReadDeviceIdCallback(
    private val startTimeMs: Long,
    private val continuation: Continuation<String?>,
) : NgpStoreApi.StoreReadCallback {

    /**
     * A null response gives a null token to the blank check.
     */
    override fun isResponseValid(response: Any?): Boolean =
        !StringUtils.isBlankString((response as NgpStoreApi.NgpDeviceIdStoreBlob?)?.deviceIdToken)

    override fun onNgpStoreReadDone(response: Any?) {
        // Logs the time elapsed since startTimeMs, which the caller set when it began the read.
        Log.debugFormatted(TAG, "device id store read in %d ms", System.currentTimeMillis() - startTimeMs)
        // Resumes with the token, or with null when the response is null. Resuming the same
        // continuation a second time throws.
        continuation.resume((response as NgpStoreApi.NgpDeviceIdStoreBlob?)?.deviceIdToken)
    }

    private companion object {
        const val TAG = "ReadDeviceIdCallback"
    }
}
