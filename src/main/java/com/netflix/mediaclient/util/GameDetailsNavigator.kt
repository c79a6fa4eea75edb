/*
 * Single entry point that hands the game id, metadata id and tracking info to GdpActivity.start;
 * the other navigators delegate here.
 */
package com.netflix.mediaclient.util

import android.content.Context
import com.netflix.games.discovery.models.GameTrackingInfo
import com.netflix.mediaclient.ui.gdp.GdpActivity

/** Opens the detail page of a game. */
object GameDetailsNavigator {
    @JvmStatic
    fun openGameDetails(context: Context, gameId: Int, sharedMetadataUUID: String?, trackingInfo: GameTrackingInfo?) =
        GdpActivity.start(context, gameId, sharedMetadataUUID, trackingInfo)
}
