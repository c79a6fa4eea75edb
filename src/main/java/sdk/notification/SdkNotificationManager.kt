/*
 * Creates and owns the current SdkNotificationAgent for one application context, and replaces it
 * whenever initAgent is called, for example by SdkUserStatusListener after a profile change.
 * Building an agent needs the platform's activity callbacks and gamesMenuButtonInfoProvider, so
 * that provider must be assigned before initAgent runs or the lateinit read throws. The companion
 * also carries its own XOR string decoder with a cached key table.
 */
package sdk.notification

import agent.SdkNotificationAgent
import android.content.Context
import com.netflix.mediaclient.service.NetflixPlatformProvider
import com.netflix.mediaclient.service.user.UserAgent
import com.netflix.nfgsdk.internal.sdknotification.api.GamesMenuButtonInfoProvider

class SdkNotificationManager(val applicationContext: Context) {

    var notificationAgent: SdkNotificationAgent? = null

    var listener : SdkUserStatusListener? = null

    var userAgent: UserAgent? = null

    lateinit var gamesMenuButtonInfoProvider: GamesMenuButtonInfoProvider

    // Keeps the previous agent when the platform or its activity callbacks are not available
    fun initAgent(refreshAfterProfileChange: Boolean) {
        // initialize runs inside also, so the new agent is already initialized with the given flag
        // by the time notificationAgent is reassigned to it.
        NetflixPlatformProvider.getNetflixPlatform()?.agent?.activityCallbacks?.let { activityCallbacks ->
            this.notificationAgent =
                SdkNotificationAgent(
                    applicationContext,
                    activityCallbacks,
                    gamesMenuButtonInfoProvider
                ).also { agent -> attachAgent(agent, refreshAfterProfileChange) }
        }
    }

    companion object {
        @JvmField
        var xorKeyTable: CharArray? = null

        private fun attachAgent(agent: SdkNotificationAgent, refreshAfterProfileChange: Boolean) {
            agent.initialize(refreshAfterProfileChange)
        }

        // XORs each character with a lazily generated key table
        @JvmStatic
        fun decryptSdkString(str: String): String {
            // The key table is generated once, stored in xorKeyTable and reused; XOR is its own
            // inverse, so applying the same table twice returns the input.
            val arr = xorKeyTable ?: CharArray(32767).also { newTable ->
                var seed = 3
                for (i in newTable.indices) {
                    // The modulo keeps the seed in 0..62, and only the first str.length entries
                    // are ever read.
                    seed = (seed + (seed xor i) + 101) % 63
                    newTable[i] = seed.toChar()
                }
                xorKeyTable = newTable
            }
            val outChars = CharArray(str.length)
            for (i in str.indices) {
                outChars[i] = (str[i].toInt() xor arr[i].toInt()).toChar()
            }
            return String(outChars)
        }
    }
}
