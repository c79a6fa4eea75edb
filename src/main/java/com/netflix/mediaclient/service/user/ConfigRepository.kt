/*
 * Holds the login configuration and its fetch. The kept copy is read back from shared prefs as
 * JSON, and results go to the LoginCallback, either the loaded configuration or an error status.
 */
package com.netflix.mediaclient.service.user

import android.content.Context
import app.graphql.NgpLoginConfigurationQuery.Data
import app.signin.LoginCallback
import app.signin.LoginConfigRepository
import com.netflix.mediaclient.android.app.Status
import com.netflix.mediaclient.util.JsonUtils
import com.netflix.mediaclient.util.SharedPrefsUtils

/** The login configuration: fetched from the server and kept in prefs, the kept copy standing in when a fetch fails. */
class ConfigRepository(val context: Context, private val listener: LoginCallback) {
    var pendingRequest: LoginConfigRepository? = null
    var config: Data? = null

    /**
     * Null when nothing is stored under the key; otherwise the stored JSON is parsed with Gson
     * into the configuration data.
     */
    fun readCachedConfig(): Data? =
        SharedPrefsUtils.getStringPref(context, LoginConfigCallback.KEY, null)?.let { JsonUtils.gson.fromJson(it, Data::class.java) }

    /**
     * Passes the configuration straight to the login callback.
     */
    fun notifyConfig(config: Data) = listener.onConfigLoaded(config)

    /**
     * Passes the failing status straight to the login callback.
     */
    fun notifyError(status: Status) = listener.onConfigError(status)
}
