package com.netflix.nfgsdk.internal.storage

import android.content.Context
import android.os.Handler
import app.agent.AgentManager
import com.netflix.mediaclient.util.JsonUtils
import com.netflix.nfgsdk.internal.PlatformClientContext

/** The store the SDK keeps its device id blob in, as JSON in the app's preferences; reads are answered on the agents' thread. */
class NgpStoreApi private constructor(context: Context, manager: AgentManager) {
    private val prefs = context.getSharedPreferences(STORE_FILE, Context.MODE_PRIVATE)
    private val handler by lazy { Handler(manager.handlerThread.looper) }

    class NgpDeviceIdStoreBlob {
        var deviceIdToken: String? = null
        var creationTimeInMs: Long = 0
        var writer: String? = null
    }

    interface StoreReadCallback {
        fun isResponseValid(response: Any?): Boolean

        fun onNgpStoreReadDone(response: Any?)
    }

    fun readDeviceIdStore(callback: StoreReadCallback) {
        handler.post {
            val blob = prefs.getString(DEVICE_ID_STORE, null)?.let { JsonUtils.gson.fromJson(it, NgpDeviceIdStoreBlob::class.java) }
            callback.onNgpStoreReadDone(blob?.takeIf { callback.isResponseValid(it) })
        }
    }

    fun writeDeviceIdStore(blob: NgpDeviceIdStoreBlob) {
        prefs.edit().putString(DEVICE_ID_STORE, JsonUtils.gson.toJson(blob)).apply()
    }

    companion object {
        private const val STORE_FILE = "ngpstore"
        private const val DEVICE_ID_STORE = "ngpdeviceidstore"

        @JvmStatic
        fun createNgpStoreApi(context: PlatformClientContext, manager: AgentManager): NgpStoreApi =
            NgpStoreApi(context.getContext(), manager)
    }
}
