/*
 * The social API is asynchronous, and each call returns a NetflixResult: one call gives presence
 * per player id, the other gives the friends as profiles.
 */
package com.netflix.games.social

import com.netflix.games.NetflixResult
import com.netflix.games.player.profiles.Profile

/** The social calls a game makes: the presence of players and the current player's friends. */
interface SocialApi {
    suspend fun getPresence(playerIds: List<String>): NetflixResult<Map<String, PresenceInfoResult>>

    suspend fun listFriends(): NetflixResult<List<Profile>>
}
