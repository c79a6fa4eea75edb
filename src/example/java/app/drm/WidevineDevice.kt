/*
 * Stand-in for the device's Widevine DRM plugin (the device is the host, and Robolectric's MediaDrm supports no
 * scheme): a Robolectric shadow of MediaDrm that makes the host a phone with Widevine, for the example's start
 * and the tests that need one.
 */
package app.drm

import android.media.MediaDrm
import android.media.NotProvisionedException
import java.util.UUID
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.util.ReflectionHelpers

/**
 * Robolectric routes each MediaDrm method shadowed below to this class while it is listed in a
 * test's config.
 */
@Implements(MediaDrm::class)
class WidevineDevice {
    /**
     * These fields are static state shared by every shadowed MediaDrm, and this class never resets
     * them.
     */
    companion object {
        /** Whether the device has its DRM certificate; without it sessions throw NotProvisionedException. */
        var provisioned = true
        var provisioningUrl = ""
        /** Set when the plugin is in a bad state: reading a property throws it. */
        var badState: IllegalStateException? = null
        /**
         * Logs session, key and release calls in the order they happen; the synchronized wrapper
         * takes the list's lock for each add.
         */
        val calls: MutableList<String> = java.util.Collections.synchronizedList(ArrayList())

        @JvmStatic
        @Implementation
        fun isCryptoSchemeSupported(uuid: UUID): Boolean = true
    }

    @Implementation
    fun __constructor__(uuid: UUID) {
    }

    @Implementation
    fun getPropertyString(name: String): String = badState?.let { throw it } ?: "16.0.0"

    @Implementation
    fun getPropertyByteArray(name: String): ByteArray = byteArrayOf(7, 1, 2, 3)

    @Implementation
    fun openSession(): ByteArray {
        // Checked before logging, so a refused open leaves calls unchanged.
        if (!provisioned) throw NotProvisionedException("no certificate")
        calls.add("open session")
        return byteArrayOf(1)
    }

    /**
     * Does nothing and is not logged.
     */
    @Implementation
    fun closeSession(sessionId: ByteArray) {
    }

    @Implementation
    fun getKeyRequest(scope: ByteArray, init: ByteArray?, mimeType: String?, keyType: Int, optionalParameters: HashMap<String, String>?): MediaDrm.KeyRequest {
        calls.add("key request")
        // Built by reflection; its fields are left as the constructor sets them.
        return ReflectionHelpers.callConstructor(MediaDrm.KeyRequest::class.java)
    }

    @Implementation
    fun getProvisionRequest(): MediaDrm.ProvisionRequest {
        // Built and filled by reflection; unlike key requests, this call is not logged.
        val request = ReflectionHelpers.callConstructor(MediaDrm.ProvisionRequest::class.java)
        ReflectionHelpers.setField(request, "mDefaultUrl", provisioningUrl)
        ReflectionHelpers.setField(request, "mData", byteArrayOf(9, 9))
        return request
    }

    @Implementation
    fun removeOfflineLicense(keySetId: ByteArray) {
        calls.add("release keys")
    }

    @Implementation
    fun close() {
        calls.add("release")
    }
}
