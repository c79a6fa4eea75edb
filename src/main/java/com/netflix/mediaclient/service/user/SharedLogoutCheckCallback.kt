/*
 * Decides from a logout blob read from a shared store whether this app must log the user out, and
 * passes the answer to a suspended caller through the continuation. isResponseValid accepts only a
 * non-null blob written by another package. onNgpStoreReadDone compares the blob's shared sign-out
 * time with the time cached in shared preferences.
 */
package com.netflix.mediaclient.service.user

import app.util.StringDecoder

import com.netflix.mediaclient.Log
import com.netflix.mediaclient.util.SharedPrefsUtils
import com.netflix.nfgsdk.internal.storage.NgpStoreApi
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class SharedLogoutCheckCallback(
    private val userAgent: UserAgent,
    private val continuation: Continuation<Boolean>
) : NgpStoreApi.ReadCallback<NgpStoreApi.LogoutStoreBlob> {
    companion object {
        private val logTag = StringDecoder.decode("")
        private val storeReadMessage = StringDecoder.decode("")
        private val sharedSignOutTimeKey = StringDecoder.decode("")
        private val sharedLogoutTag = StringDecoder.decode("")
        private val sharedLogoutMessage = StringDecoder.decode("")
        private val noSharedLogoutSuffix = StringDecoder.decode("")
    }
    /**
     * Compares the shared sign-out time read from the store with the cached one
     * and resumes with whether the user has to be logged out.
     *
     * @param data the logout store blob, or null
     */
    override fun onNgpStoreReadDone(data: NgpStoreApi.LogoutStoreBlob?) {
        val context = userAgent.getContext()
        // Defaults to 0 when nothing is cached, so any positive store time counts as newer.
        val cached = SharedPrefsUtils.getLongPref(context, sharedSignOutTimeKey, 0L)
        val packageName = context.packageName

        Log.infoFormatted(sharedLogoutTag, storeReadMessage, packageName, data, cached)
        var forceLogout = false
        // Example: cached 1000 with store 2000 forces logout; store 0, or cached 2000, does not.
        if (data != null && data.sharedSignOutTime > 0 && cached < data.sharedSignOutTime) {
            Log.infoFormatted(sharedLogoutTag, sharedLogoutMessage, context.packageName)
            // Caches the current time rather than the blob's time, so a later read of the same
            // blob is not newer while the local clock is past it.
            SharedPrefsUtils.setLongPref(context, sharedSignOutTimeKey, System.currentTimeMillis())
            SharedPrefsUtils.commitPreferencesAsync(context)
            forceLogout = true
        } else {
            Log.info(logTag, context.packageName + noSharedLogoutSuffix)
        }
        continuation.resume(forceLogout)
    }

    override fun isResponseValid(response: NgpStoreApi.LogoutStoreBlob?): Boolean =
        response != null && userAgent.getContext().packageName != response.writer
}
