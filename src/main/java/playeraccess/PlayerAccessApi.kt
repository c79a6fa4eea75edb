package playeraccess

import com.netflix.mediaclient.service.NetflixPlatformImpl
import com.netflix.mediaclient.service.user.UserAgent

/**
 * Answers whether the player may play: with the verdict of the server's last access check for the current profile,
 * which the user agent keeps as the profile's gamer access token (a refusal, a logout or another profile takes it away).
 */
class PlayerAccessApi(private val platform: NetflixPlatformImpl) {
    // Blocking: callers run it off the main thread.
    fun checkPlayerAccess(reason: String): PlayerAccessResult = PlayerAccessResult(
        if ((platform.agentManager.getAgent(UserAgent::class.java) as UserAgent).isCurrentProfileActivated) AccessStatus.PLAYER_ACCESS_OK
        else AccessStatus.NO_PLAYER_ACCESS
    )
}
