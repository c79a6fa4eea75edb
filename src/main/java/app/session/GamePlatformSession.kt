package app.session

import android.content.Context
import app.platform.PlatformSettings
import app.platform.PlatformSession
import com.netflix.mediaclient.service.NetflixPlatform

/** The platform session: the game's context, the platform and the settings it was set up with. */
class GamePlatformSession(
    val context: Context,
    val netflixPlatform: NetflixPlatform,
    val settings: PlatformSettings,
) : PlatformSession
