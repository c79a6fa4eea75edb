/*
 * Receives the result of a single sign-on store read and forwards it to the wrapped
 * SsoStoreCallback. isResponseValid accepts a blob only when its ssoToken is non-blank, and
 * onNgpStoreReadDone logs the request id and elapsed time before passing the blob on, null
 * included.
 */
package app.drm

import app.util.StringDecoder

import com.netflix.mediaclient.Log
import com.netflix.mediaclient.util.StringUtils
import com.netflix.nfgsdk.internal.storage.NgpStoreApi

class SsoStoreReadCallback(
    private val startTimeMs: Long,
    private val requestId: String,
    private val storeCallback: SsoStoreCallback
) : NgpStoreApi.StoreReadCallback {

    /**
     * Log strings shared by every instance; the init block assigns them when the class loads, so
     * handleReadDone never reads an unset lateinit.
     */
    companion object {
        private lateinit var logPrefix: String
        private lateinit var logMessage: String

        init {
            initLogStrings(false)
        }

        @JvmStatic
        fun initLogStrings(forLog: Boolean) {
            // Passing true first runs the false path; both paths end by assigning the same two
            // strings.
            if (forLog) {
                initLogStrings(false)
            }
            logMessage = StringDecoder.decode("")
            logPrefix = StringDecoder.decode("")
        }
    }

    /**
     * A null blob passes null to isBlankString through the safe call.
     */
    fun hasValidToken(storeBlob: NgpStoreApi.NgpSsoStoreBlob?): Boolean =
        !StringUtils.isBlankString(storeBlob?.ssoToken)

    fun handleReadDone(storeBlob: NgpStoreApi.NgpSsoStoreBlob?) {
        // Measured from the time the caller supplied at construction, for example startTimeMs 1000
        // and a current time of 1250 log 250.
        val elapsedMs = System.currentTimeMillis() - startTimeMs
        Log.infoFormatted(logPrefix, logMessage, requestId, elapsedMs, storeBlob)
        storeCallback.onResult(storeBlob)
    }

    /**
     * The cast is unchecked, so a non-null response of another type throws ClassCastException.
     */
    override fun isResponseValid(response: Any?): Boolean =
        this.hasValidToken(response as NgpStoreApi.NgpSsoStoreBlob?)

    override fun onNgpStoreReadDone(response: Any?) {
        handleReadDone(response as NgpStoreApi.NgpSsoStoreBlob?)
    }
}
