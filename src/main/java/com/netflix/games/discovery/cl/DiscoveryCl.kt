/*
 * Declares one call per logged event; an implementation decides whether each becomes a typed
 * client-log event or a debug record. In the implementation shown, events made through one
 * instance share that instance's metadata id.
 */
package com.netflix.games.discovery.cl

import com.netflix.cl.model.AppView
import com.netflix.cl.model.CommandValue
import com.netflix.cl.model.TrackingInfo
import com.netflix.games.discovery.models.GameTrackingInfo

/** The client-log events of the games menu's discovery page. */
interface DiscoveryCl {
    fun logPageRequest()
    fun logGamePageRequest()
    fun logError(message: String)
    fun log(message: String)
    fun logImpression(trackingInfo: GameTrackingInfo)
    fun logGameImpression(trackingInfo: GameTrackingInfo)
    fun logGameClick(trackingInfo: GameTrackingInfo)
    fun logGameSelected(sharedMetadataUuid: String, trackingInfo: GameTrackingInfo)
    fun logGameLaunch(trackingInfo: GameTrackingInfo)
    fun logAppIconClick(trackingInfo: GameTrackingInfo)
    fun logEntityClick(clMetadata: String, trackingInfo: TrackingInfo)
    fun logCommand(appView: AppView, command: CommandValue)

    /** The id that ties together the events of one visit of the page. */
    fun sharedMetadataUuid(): String
    /**
     * In DiscoveryClImpl this returns the same id as sharedMetadataUuid.
     */
    fun clMetadata(): String
}
