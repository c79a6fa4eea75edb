/*
 * Entities come in three cases, which a when can cover without an else branch. GameEntityData and
 * CuratedEntityData wrap the same GameItem shape with a client-log TrackingInfo, while the
 * carousel item wraps an app icon with a GameTrackingInfo.
 */
package com.netflix.depp.impl.pinot.model

import com.netflix.cl.model.TrackingInfo
import com.netflix.games.discovery.models.GameTrackingInfo

/** An entity of a section: a game, a curated game, or an app icon that acts on a click. */
sealed interface ServerElementEntityData {
    data class GameEntityData(val item: GameItem, val trackingInfo: TrackingInfo?) : ServerElementEntityData

    data class CuratedEntityData(val item: GameItem, val trackingInfo: TrackingInfo?) : ServerElementEntityData

    data class ServerElementCarouselItemData(val item: CarouselItem, val trackingInfo: GameTrackingInfo?) : ServerElementEntityData
}

data class CarouselItem(val appIcon: AppIcon?)

data class AppIcon(val action: Action?, val game: AppIconGame?)

/**
 * type and target are both nullable, and an icon's link sits at action.target.link.url.
 */
data class Action(val type: String?, val target: Target?)

data class Target(val link: Link?)

data class Link(val url: String?)

data class AppIconGame(val gameCard: GameCard?, val artwork: Logo?)
