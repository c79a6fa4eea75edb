/*
 * Holds one process-wide PlatformSession, created by the first initialize call that finds a
 * ConfigService with platform config and then returned by getPlatform. Once the session exists,
 * later initialize calls do nothing; until then getPlatform returns null. It also carries a string
 * decoder with its own lazily built key table.
 */
package app.platform

import android.content.Context
import app.agent.AgentManager
import app.session.GamePlatformSession
import com.netflix.mediaclient.service.NetflixPlatform
import deviceinfo.ConfigService
import deviceinfo.DeviceInfoAgent

object PlatformHolder {
    private var platform: PlatformSession? = null

    fun initialize(applicationContext: Context, netflixPlatform: NetflixPlatform) {
        // If the config service or its platformConfig is missing, platform stays null and a later
        // call can try again.
        if (platform == null) {
            val configService = (netflixPlatform.agent as AgentManager).getAgent(ConfigService::class.java)
            if (configService != null) {
                // The cast requires the ConfigService agent to be a DeviceInfoAgent; any other
                // type throws ClassCastException.
                val settings = (configService as DeviceInfoAgent).settingsStore.value.snapshot().platformConfig()?.let {
                    PlatformSettings(
                        osName = it.osName,
                        osBuildVersion = it.osBuildVersion,
                        osVersion = it.osVersion,
                        buildId = it.buildId,
                        platformId = it.platformId,
                        platformVersion = it.platformVersion,
                    )
                }
                settings?.let { platform = GamePlatformSession(applicationContext, netflixPlatform, it) }
            }
        }
    }

    fun getPlatform(): PlatformSession? {
        return platform
    }

    var keyTable: CharArray? = null

    // Decodes an obfuscated string with a generated key table
    fun decrypt (enc: String):String {
        if (keyTable == null) {
            keyTable = CharArray(Short.MAX_VALUE.toInt())
            var a: Int = 3
            for (i in keyTable!!.indices) {
                // Adds 92 where the other decoders add 74 and 11, which gives this object a table
                // of its own.
                a = (a xor i) + a + 92
                a %= 63
                keyTable!![i] = a.toChar()
            }
        }

        val encc = enc.toCharArray()
        val old = CharArray(enc.length)
        for (i in old.indices) {
            old[i] = ((encc[i].code xor keyTable!![i].code) + old[i].code).toChar()
        }
        return String(old)
    }
}
