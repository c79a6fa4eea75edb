/*
 * Subclasses name the store and parse its JSON; read hands parseBlob and the callback to the
 * shared store API, and write serializes the blob with the config's Gson.
 */
package com.netflix.nfgsdk.internal.storage

import config.StoreConfig

/** A blob kept as JSON under the store's name in the shared store; reads go to the callback (none for a store only written). */
abstract class BaseStore(@JvmField protected val config: StoreConfig, private val callback: NgpStoreApi.StoreReadCallback?) {
    abstract val storeName: String

    abstract fun parseBlob(s: String): Any?

    fun read() = config.storeApi.readStore(storeName, ::parseBlob, callback!!)

    fun write(blob: Any) = config.storeApi.writeStore(storeName, config.gson.toJson(blob))
}
