/*
 * gson is a getter over the shared JsonUtils instance, so the stores and NgpStoreApi serialize
 * with the same Gson.
 */
package config

import com.google.gson.Gson
import com.netflix.mediaclient.util.JsonUtils
import com.netflix.nfgsdk.internal.storage.NgpStoreApi

/** What a store works with: the shared store it keeps its blob in, and the JSON it writes the blob as. */
class StoreConfig(val storeApi: NgpStoreApi) {
    val gson: Gson
        get() = JsonUtils.gson
}
