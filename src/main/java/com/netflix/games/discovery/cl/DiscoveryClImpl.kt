/*
 * Sends typed Presented and Selected events for impressions, clicks and launches, and wraps the
 * rest as one-key JSON debug events. The metadata id is drawn once when the instance is made, so a
 * fresh instance per page visit gives each visit its own id.
 */
package com.netflix.games.discovery.cl

import com.netflix.cl.Logger
import com.netflix.cl.model.AppView
import com.netflix.cl.model.CommandValue
import com.netflix.cl.model.TrackingInfo
import com.netflix.cl.model.event.discrete.DebugEvent
import com.netflix.cl.model.event.discrete.Presented
import com.netflix.cl.model.event.discrete.Selected
import com.netflix.games.discovery.models.GameTrackingInfo
import com.netflix.mediaclient.Log
import org.json.JSONObject
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean

/** Logs the discovery page's events to the client log; one visit of the page shares one metadata id. */
class DiscoveryClImpl : DiscoveryCl {
    /** The continue button's impression is logged once per page. */
    val continueImpressionLogged = AtomicBoolean(false)
    private val sharedMetadataUuid = UUID.randomUUID().toString()

    /**
     * A null detail is stored as JSONObject.NULL so the key is still present; any other value is
     * written as its toString.
     */
    private fun debug(kind: String, detail: Any?) =
        Logger.INSTANCE.logEvent(DebugEvent(JSONObject().put(kind, detail?.toString() ?: JSONObject.NULL)))

    override fun logPageRequest() = debug("pageRequest", sharedMetadataUuid)
    override fun logGamePageRequest() = debug("gamePageRequest", sharedMetadataUuid)
    override fun logError(message: String) {
        Log.error("DiscoveryCl", message)
        debug("error", message)
    }
    override fun log(message: String) = debug("log", message)
    override fun logImpression(trackingInfo: GameTrackingInfo) = Logger.INSTANCE.logEvent(Presented(AppView.boxArt, false, trackingInfo))
    /**
     * Game impressions are logged exactly as other impressions, as a Presented event on box art.
     */
    override fun logGameImpression(trackingInfo: GameTrackingInfo) = logImpression(trackingInfo)
    override fun logGameClick(trackingInfo: GameTrackingInfo) =
        Logger.INSTANCE.logEvent(Selected(AppView.boxArt, AppView.netflixGameMenu, CommandValue.ShowCommand, trackingInfo))
    /**
     * The detail is the given id, a space, then the tracking info's data-class toString.
     */
    override fun logGameSelected(sharedMetadataUuid: String, trackingInfo: GameTrackingInfo) = debug("gameSelected", "$sharedMetadataUuid $trackingInfo")
    override fun logGameLaunch(trackingInfo: GameTrackingInfo) =
        Logger.INSTANCE.logEvent(Selected(AppView.gameLaunchButton, AppView.netflixGameMenu, CommandValue.GameLaunchCommand, trackingInfo))
    override fun logAppIconClick(trackingInfo: GameTrackingInfo) = debug("appIconClick", trackingInfo)
    /**
     * Logs the same Selected event as logGameClick, but accepts any TrackingInfo.
     */
    override fun logEntityClick(clMetadata: String, trackingInfo: TrackingInfo) =
        Logger.INSTANCE.logEvent(Selected(AppView.boxArt, AppView.netflixGameMenu, CommandValue.ShowCommand, trackingInfo))
    /**
     * No tracking info is attached, so only the view and the command say what was chosen.
     */
    override fun logCommand(appView: AppView, command: CommandValue) =
        Logger.INSTANCE.logEvent(Selected(appView, AppView.netflixGameMenu, command, null))
    override fun sharedMetadataUuid(): String = sharedMetadataUuid
    /**
     * Returns the visit id as well, so both accessors give the same value.
     */
    override fun clMetadata(): String = sharedMetadataUuid
}
