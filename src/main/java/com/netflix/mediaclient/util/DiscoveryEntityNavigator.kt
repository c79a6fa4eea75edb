/*
 * Routes a tap on a discovery entity: every game variant funnels into GameDetailsNavigator, which
 * starts the game detail activity, while a link goes to whatever app handles the URL. openGame and
 * openGameWithTracking differ only in where the tracking info comes from.
 */
package com.netflix.mediaclient.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.netflix.games.discovery.models.GameTrackingInfo

/** Opens what a discovery page entity points to: a game's detail page, or a link. */
object DiscoveryEntityNavigator {
    fun openGameDetails(context: Context, gameId: Int, clMetadata: String?, trackingInfo: GameTrackingInfo?) =
        GameDetailsNavigator.openGameDetails(context, gameId, clMetadata, trackingInfo)

    /**
     * Builds tracking info from only the id and name; the remaining fields get an empty string,
     * zeros and nulls.
     */
    fun openGame(context: Context, gameId: Int, clMetadata: String?, gameName: String) =
        openGameDetails(context, gameId, clMetadata, GameTrackingInfo(gameId, gameName, "", 0, 0, null, null))

    fun openGameWithTracking(context: Context, gameId: Int, clMetadata: String?, trackingInfo: GameTrackingInfo) =
        openGameDetails(context, gameId, clMetadata, trackingInfo)

    /**
     * The new-task flag lets this start from any context, not only an activity.
     */
    fun openLink(context: Context, url: String, clMetadata: String?, imageUrl: String?) =
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}
