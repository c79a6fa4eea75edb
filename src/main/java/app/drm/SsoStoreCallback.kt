/*
 * Because this is a fun interface, a Kotlin lambda can serve as the callback. storeBlob is
 * nullable, so implementations must handle it.
 */
package app.drm

import com.netflix.nfgsdk.internal.storage.NgpStoreApi

/** Told what a read of the shared SSO store found (SsoStoreReadCallback). */
fun interface SsoStoreCallback {
    fun onResult(storeBlob: NgpStoreApi.NgpSsoStoreBlob?)
}
