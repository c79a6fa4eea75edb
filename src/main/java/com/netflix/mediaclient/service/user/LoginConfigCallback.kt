/*
 * Receives the result of a login-configuration fetch for a ConfigRepository. A loaded config is
 * kept on the owner, saved to shared preferences as Gson JSON and sent to listeners. A failed
 * fetch falls back to the owner's cached config and reports the error only when no cached copy
 * exists. Both paths clear the owner's pending request first.
 */
package com.netflix.mediaclient.service.user

import com.netflix.mediaclient.Log
import com.netflix.mediaclient.android.app.Status
import com.netflix.mediaclient.util.JsonUtils
import com.netflix.mediaclient.util.SharedPrefsUtils
import app.graphql.NgpLoginConfigurationQuery.Data
import app.signin.LoginCallback

class LoginConfigCallback(
    private val owner: ConfigRepository
) : LoginCallback {

    override fun onConfigLoaded(config: Data) {
        owner.pendingRequest = null
        owner.config = config
        // The config is saved before listeners are notified, so the stored copy is already written
        // when they run.
        SharedPrefsUtils.setStringPref(
            owner.context,
            LoginConfigCallback.KEY,
            JsonUtils.gson.toJson(config)
        )
        owner.notifyConfig(config)
    }

    override fun onConfigError(status: Status) {
        owner.pendingRequest = null
        // Listeners never see the error while a cached config exists; only a log line shows that
        // they got the cached copy.
        val cached = owner.readCachedConfig()
        if (cached == null) {
            owner.notifyError(status)
        } else {
            Log.info(LoginConfigCallback.TAG, LoginConfigCallback.CACHED_CONFIG_MESSAGE)
            owner.notifyConfig(cached)
        }
    }

    companion object {
        var KEY: String = ""
        var TAG: String = ""
        var CACHED_CONFIG_MESSAGE: String = ""

        init {
            // Runs when the companion is first loaded, so the constants are set before any
            // callback logs or writes preferences.
            initStrings(false)
        }

        // Decodes the string constants used by this callback.
        @JvmStatic
        fun initStrings(reinit: Boolean) {
            if (reinit) {
                initStrings(false)
            }
            KEY = UserSessionManager.decodeString("")
            TAG = UserSessionManager.decodeString("")
            CACHED_CONFIG_MESSAGE = UserSessionManager.decodeString("")
        }
    }
}
