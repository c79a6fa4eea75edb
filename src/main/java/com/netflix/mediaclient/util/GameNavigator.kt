/*
 * openPlayStore tries up to three targets in order: the package's launch intent, then the given
 * deep link or a market URI, and, if no activity takes that, the store's web page.
 */
package com.netflix.mediaclient.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import com.netflix.games.discovery.models.GameTrackingInfo

/** Where a game picked in the menu opens: its detail page, or the game itself (its store page when not installed). */
object GameNavigator {
    fun openGame(activity: Activity, gameId: Int, sharedMetadataUUID: String?, trackingInfo: GameTrackingInfo?) =
        GameDetailsNavigator.openGameDetails(activity, gameId, sharedMetadataUUID, trackingInfo)

    fun openPlayStore(activity: Activity, packageName: String, sharedMetadataUUID: String?, universalDeeplink: String?) {
        // getLaunchIntentForPackage gives null when the package is not installed or has no
        // launcher entry, which moves on to the store intents.
        val intent = activity.packageManager.getLaunchIntentForPackage(packageName)
            ?: Intent(Intent.ACTION_VIEW, Uri.parse(universalDeeplink ?: "market://details?id=$packageName"))
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // Reached when nothing handles the first intent, such as a device with no store app;
            // the https page is tried instead.
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
        }
    }
}
