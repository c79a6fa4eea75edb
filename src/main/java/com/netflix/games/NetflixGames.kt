/*
 * Builds the platform once per process through initialize and holds it together with its facades.
 * Property initializers run in order before the init block, so the access, social and cloud-save
 * objects are made from a platform that is not yet published to the provider or started. The
 * cloud-save cast throws if the agent manager has no user agent by then.
 */
package com.netflix.games

import android.content.Context
import app.cloudclient.ZenvaDexClient
import com.netflix.games.social.SocialApi
import com.netflix.games.social.SocialServiceImpl
import com.netflix.mediaclient.service.NetflixPlatformImpl
import com.netflix.mediaclient.service.NetflixPlatformProvider
import com.netflix.mediaclient.service.user.UserAgent
import com.netflix.nfgsdk.internal.GameAppContext
import playeraccess.AuthFactoryBase
import playeraccess.PlayerAccessApi
import sdk.init.SdkInitializer

/** The SDK a game starts from its activity: it creates the platform and sets its agents going. */
class NetflixGames private constructor(context: Context) {
    val gameAppContext: GameAppContext = GameAppContext.get(context)
    val platform: NetflixPlatformImpl = NetflixPlatformImpl(gameAppContext)
    val accessApi: AuthFactoryBase = AuthFactoryBase(PlayerAccessApi(platform))

    /** The social calls of the game: the presence of players and the friends list. */
    val social: SocialApi = SocialServiceImpl.create(platform)

    /** The current player's cloud saves. */
    val cloudSaves: ZenvaDexClient = ZenvaDexClient(platform.agentManager.getAgent(UserAgent::class.java) as UserAgent)

    init {
        NetflixPlatformProvider.netflixPlatform = platform
        SdkInitializer(gameAppContext, platform)
        platform.start()
    }

    companion object {
        @JvmStatic
        lateinit var instance: NetflixGames
            private set

        /** Starts the SDK once; later calls return the running one. */
        @JvmStatic
        @Synchronized
        fun initialize(context: Context): NetflixGames {
            // Synchronized, so racing first calls build only one instance, and later calls ignore
            // their context. Reading instance before any call throws, since it is lateinit.
            if (!this::instance.isInitialized) {
                instance = NetflixGames(context)
            }
            return instance
        }
    }
}
