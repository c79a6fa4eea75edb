/*
 * Reads the application context from the running platform on every call and caches nothing. With
 * no platform set, it throws IllegalStateException.
 */
package app

import android.content.Context
import com.netflix.mediaclient.service.NetflixPlatformProvider

/** The game's application context, as the running platform holds it. */
object AppContextProvider {
    fun appContext(): Context = checkNotNull(NetflixPlatformProvider.netflixPlatform) { "no platform" }.gameAppContext.applicationContext

    val application: Context get() = appContext()
}
