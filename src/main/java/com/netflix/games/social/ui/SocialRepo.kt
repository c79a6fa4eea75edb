/*
 * Suspend calls refresh the social data or read the visibility setting, and two flows publish the
 * invitation and available-friend counts as they change.
 */
package com.netflix.games.social.ui

import app.social.OnlineVisibility
import com.netflix.games.NetflixResult
import kotlinx.coroutines.flow.Flow

/** The player's friends and invitations as the menu counts them, and the online visibility setting. */
interface SocialRepo {
    suspend fun refreshSocials()
    suspend fun refreshSocialCounts()
    suspend fun getOnlineVisibilitySetting(): NetflixResult<OnlineVisibility>
    fun invitesCountFlow(): Flow<Int>
    fun availableFriendsCountFlow(): Flow<Int>
}
