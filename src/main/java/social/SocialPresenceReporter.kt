/*
 * Implements SocialEventSink by turning results of social API calls into analytics events sent
 * through Logger, one for listing friends and one for fetching presence. Both events read
 * connectivity from the held application context, take the error code and description from the
 * result's error via ErrorLoggerProvider, and end with the game play session id. The companion
 * maps SDK presence statuses onto the analytics enum and carries a cached XOR string decoder.
 */
package social

import android.content.Context
import com.netflix.cl.Logger
import com.netflix.cl.model.event.discrete.game.SocialGetPresenceEnd
import com.netflix.cl.model.event.discrete.game.SocialListFriendsEnd
import com.netflix.cl.model.game.PresenceStatus
import com.netflix.games.NetflixResult
import com.netflix.games.player.profiles.Profile
import com.netflix.games.social.PresenceInfoResult
import com.netflix.mediaclient.Log
import com.netflix.mediaclient.service.NetflixPlatformProvider
import logging.ErrorLoggerProvider
import org.json.JSONException
import org.json.JSONObject

class SocialPresenceReporter(val appContext: Context) : SocialEventSink {

    companion object {
        @JvmField
        var xorKeyTable: CharArray? = null

        @JvmStatic
        fun mapPresenceStatus(status: com.netflix.games.social.PresenceStatus?): PresenceStatus {
            // Only ONLINE maps to online; every other status, including a null one, becomes
            // notAvailable.
            return when (status) {
                com.netflix.games.social.PresenceStatus.ONLINE -> {
                    PresenceStatus.online
                }
                else -> {
                    PresenceStatus.notAvailable
                }
            }
        }

        // XORs each character with a lazily generated key table
        @JvmStatic
        fun decryptSocialString(str: String): String {
            // The key table is built on the first call and reused afterwards; the modulo keeps its
            // entries in 0..62, and strings longer than 32767 chars would index past it.
            val table = xorKeyTable ?: CharArray(32767).also { newTable ->
                var seed = 3
                for (i in newTable.indices) {
                    seed = (seed + (seed xor i) + 30) % 63
                    newTable[i] = seed.toChar()
                }
                xorKeyTable = newTable
            }
            val outChars = CharArray(str.length)
            for (i in str.indices) {
                outChars[i] = (str[i].toInt() xor table[i].toInt()).toChar()
            }
            return String(outChars)
        }
    }

    override fun logListFriendsEnd(time: Long, apiResult: NetflixResult<List<Profile>>, transactionId: String?) {
        val errorLogger = ErrorLoggerProvider.logger
        Logger.logEvent(
            SocialListFriendsEnd(
                (apiResult.data?.map { it.playerId } ?: emptyList()).toTypedArray(),
                null,
                errorLogger.isOnline(appContext),
                1L,
                errorLogger.errorCode(apiResult.error),
                errorLogger.errorDescription(apiResult.error),
                time,
                transactionId,
                NetflixPlatformProvider.getGamePlaySessionId()
            )
        )
    }

    override fun logGetPresenceEnd(time: Long, apiResult: NetflixResult<Map<String, PresenceInfoResult>>, transactionId: String?) {
        val data = apiResult.data
        // Starts as an empty object, so if building the states throws, the event still carries a
        // JSON object, just without presenceState.
        var presenceJson = JSONObject()
        try {
            var statesJson = JSONObject()
            // Each map key becomes a JSON key whose value is the analytics enum name; an ONLINE
            // entry for key k gives {"presenceState":{"k":"online"}}, and null data leaves
            // presenceState as {}.
            data?.forEach { (key, value) ->
                statesJson.putOpt(
                    key,
                    mapPresenceStatus(value.presence?.status).name
                )
            }
            presenceJson.put("presenceState", statesJson)
        } catch (e: JSONException) {
            Log.errorFormatted("", "Could not build json object", arrayOf<Any>(e))
        }
        val errorLogger = ErrorLoggerProvider.logger
        Logger.logEvent(
            SocialGetPresenceEnd(
                presenceJson,
                null,
                errorLogger.isOnline(appContext),
                1L,
                errorLogger.errorCode(apiResult.error),
                errorLogger.errorDescription(apiResult.error),
                time,
                transactionId,
                NetflixPlatformProvider.getGamePlaySessionId()
            )
        )
    }

}
