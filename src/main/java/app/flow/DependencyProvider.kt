/*
 * The mapper answers a Class with that agent, or with null when no platform runs. Any value that
 * is not a Class makes the cast throw.
 */
package app.flow

import com.netflix.mediaclient.service.NetflixPlatformProvider

/** What the screens get their services through: given an agent's type, the running platform's agent of that type. */
object DependencyProvider {
    fun get(): Dependencies = Dependencies { type ->
        NetflixPlatformProvider.getNetflixPlatform()?.agentManager?.getAgent(type as Class<*>)
    }
}
