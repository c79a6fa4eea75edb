/*
 * Returns a copy of the tracking info with only actionType replaced; the original stays unchanged,
 * and a null actionType is stored as given.
 */
package tracking

import com.netflix.games.discovery.models.GameTrackingInfo

/** Tracking data of a click, marked with the action the click takes. */
object TrackingInfoUtils {
    fun withActionType(trackingInfo: GameTrackingInfo, actionType: String?): GameTrackingInfo? =
        trackingInfo.copy(actionType = actionType)
}
