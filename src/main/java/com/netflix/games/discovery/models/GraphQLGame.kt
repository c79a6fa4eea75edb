/*
 * Optional platform and deep-link data hang off nested holders that are read through accessor
 * methods. The Android package name is platformInfo?.androidInfo()?.packageName(), and any level
 * may be null.
 */
package com.netflix.games.discovery.models

/** A game as a menu page section lists it. */
data class GraphQLGame(
    val gameId: Int,
    val title: String,
    val unifiedEntityId: String,
    val trackingInfo: GameTrackingInfo,
    val platformInfo: PlatformInfo? = null,
    val deeplinks: Deeplinks? = null,
) {
    class PlatformInfo(private val androidInfo: AndroidInfo?) {
        fun androidInfo(): AndroidInfo? = androidInfo
    }

    class AndroidInfo(private val packageName: String?) {
        fun packageName(): String? = packageName
    }

    class Deeplinks(private val universalDeeplink: String?) {
        fun universalDeeplink(): String? = universalDeeplink
    }
}
