/*
 * One shared instance; appId() returns text computed once in the companion, so every call gives
 * the same string.
 */
package config

import app.util.StringDecoder

/** The push protocol's settings: the application id its hello carries and the server's hello names again. */
class AppConfig private constructor() {
    fun appId(): String = appIdText

    companion object {
        private val appIdText = StringDecoder.decode("")

        @JvmStatic
        val instance = AppConfig()
    }
}
