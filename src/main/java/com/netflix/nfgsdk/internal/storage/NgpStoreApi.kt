/*
 * Keeps each blob as a JSON string under its own key in one private preferences file. Writes go
 * straight to the preferences with apply(); reads are posted to a Handler on the agent manager's
 * thread, parsed there (by Gson for the typed reads, by the store's own parser for readStore),
 * checked with the callback's isResponseValid and delivered to onNgpStoreReadDone, with null for a
 * missing or invalid blob.
 */
package com.netflix.nfgsdk.internal.storage

import android.content.Context
import android.os.Handler
import app.agent.AgentManager
import com.netflix.mediaclient.util.JsonUtils
import com.netflix.nfgsdk.internal.PlatformClientContext
import config.StoreConfig
import sdk.storage.SsoStore

/** The store the SDK keeps its blobs in (device id, shared sign-out, SSO through SsoStore), as JSON in the app's preferences; reads are answered on the agents' thread. */
class NgpStoreApi private constructor(context: Context, manager: AgentManager) {
    private val prefs = context.getSharedPreferences(STORE_FILE, Context.MODE_PRIVATE)
    /**
     * Lazy, so the agent manager's looper is first asked for at the first read, not at
     * construction.
     */
    private val handler by lazy { Handler(manager.handlerThread.looper) }

    class NgpDeviceIdStoreBlob {
        /**
         * Gson builds blobs through their no-argument constructor, so fields missing from the JSON
         * keep these defaults.
         */
        var deviceIdToken: String? = null
        var creationTimeInMs: Long = 0
        var writer: String? = null
    }

    /**
     * Untyped read callback used by readStore; the response is whatever the store's parser
     * returned.
     */
    interface StoreReadCallback {
        fun isResponseValid(response: Any?): Boolean

        fun onNgpStoreReadDone(response: Any?)
    }

    /** The last sign-out that is to sign out every game of the account, and the package that wrote it. */
    class LogoutStoreBlob {
        var sharedSignOutTime: Long = 0
        var writer: String? = null
    }

    /** The account's SSO token, shared by its games. */
    class NgpSsoStoreBlob {
        @JvmField
        var ssoToken: String? = null
        var creationTimeInMs: Long = 0
        var writer: String? = null
    }

    /** Told what a read found: the blob when the callback takes it as valid, else null. */
    interface ReadCallback<T> {
        fun isResponseValid(response: T?): Boolean

        fun onNgpStoreReadDone(data: T?)
    }

    fun readLogoutStore(callback: ReadCallback<LogoutStoreBlob>) = read(LOGOUT_STORE, LogoutStoreBlob::class.java, callback)

    fun writeLogoutStore(blob: LogoutStoreBlob) = writeStore(LOGOUT_STORE, JsonUtils.gson.toJson(blob))

    /**
     * A throwaway SsoStore wraps this API for one write; no read callback is needed since read is
     * not called on it.
     */
    fun writeSsoStore(blob: NgpSsoStoreBlob) = SsoStore(StoreConfig(this), null).write(blob)

    private fun <T> read(key: String, type: Class<T>, callback: ReadCallback<T>) {
        handler.post {
            val blob = prefs.getString(key, null)?.let { JsonUtils.gson.fromJson(it, type) }
            // The validity check runs on the handler thread before delivery, so an invalid blob
            // reaches the callback as null.
            callback.onNgpStoreReadDone(blob?.takeIf { callback.isResponseValid(it) })
        }
    }

    /** Reads the JSON a store keeps under its name, parsed by the store, for the callback. */
    fun readStore(name: String, parse: (String) -> Any?, callback: StoreReadCallback) {
        handler.post {
            // parse is the store's own, such as a BaseStore's parseBlob; a missing key skips it
            // and reports null.
            val blob = prefs.getString(name, null)?.let(parse)
            callback.onNgpStoreReadDone(blob?.takeIf { callback.isResponseValid(it) })
        }
    }

    /**
     * A later write to the same name replaces the earlier JSON; apply() makes it visible to reads
     * at once and saves to disk in the background.
     */
    fun writeStore(name: String, json: String) = prefs.edit().putString(name, json).apply()

    /**
     * Goes through readStore with an inline Gson parser, so the callback gets an
     * NgpDeviceIdStoreBlob typed as Any.
     */
    fun readDeviceIdStore(callback: StoreReadCallback) =
        readStore(DEVICE_ID_STORE, { JsonUtils.gson.fromJson(it, NgpDeviceIdStoreBlob::class.java) }, callback)

    fun writeDeviceIdStore(blob: NgpDeviceIdStoreBlob) = writeStore(DEVICE_ID_STORE, JsonUtils.gson.toJson(blob))

    companion object {
        private const val STORE_FILE = "ngpstore"
        private const val DEVICE_ID_STORE = "ngpdeviceidstore"
        private const val LOGOUT_STORE = "ngplogoutstore"

        @JvmStatic
        fun createNgpStoreApi(context: PlatformClientContext, manager: AgentManager): NgpStoreApi =
            NgpStoreApi(context.getContext(), manager)
    }
}
