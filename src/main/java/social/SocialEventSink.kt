/*
 * Receives end-of-call log events for the presence and friends-list social calls, each with a time
 * value, the result that was handed back and an optional transaction id.
 */
package social

import com.netflix.games.NetflixResult
import com.netflix.games.player.profiles.Profile
import com.netflix.games.social.PresenceInfoResult

/** Takes the end events of the social calls, with their duration, result and transaction id. */
interface SocialEventSink {
    fun logGetPresenceEnd(time: Long, apiResult: NetflixResult<Map<String, PresenceInfoResult>>, transactionId: String?)

    fun logListFriendsEnd(time: Long, apiResult: NetflixResult<List<Profile>>, transactionId: String?)
}
