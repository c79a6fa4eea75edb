/*
 * Carries the tracking fields, and parse can rebuild an instance from its own toString text.
 */
package com.netflix.games.discovery.models

import com.netflix.cl.model.TrackingInfo

/** What a logged game view or click carries: the game, the list it was in and its place there, and the action taken. */
data class GameTrackingInfo(
    val gameId: Int,
    val gameName: String,
    val listId: String,
    val row: Int,
    val rank: Int,
    val requestPosition: Int?,
    val actionType: String?,
) : TrackingInfo {
    companion object {
        /** Reads back what toString() wrote; null when the text is not one. */
        fun parse(text: String): GameTrackingInfo? {
            // Strips the data-class wrapper where present and splits on ", " into name-to-value
            // pairs. For example, "GameTrackingInfo(gameId=7, gameName=Chess, listId=L, row=2,
            // rank=3, requestPosition=null, actionType=null)" gives row 2 and null for the last
            // two fields.
            val values = text.removePrefix("GameTrackingInfo(").removeSuffix(")").split(", ")
                .associate { it.substringBefore('=') to it.substringAfter('=') }
            // Only gameId and gameName are required: a missing listId becomes empty, and a missing
            // row or rank becomes 0.
            return GameTrackingInfo(
                values["gameId"]?.toIntOrNull() ?: return null,
                values["gameName"] ?: return null,
                values["listId"] ?: "",
                values["row"]?.toIntOrNull() ?: 0,
                values["rank"]?.toIntOrNull() ?: 0,
                values["requestPosition"]?.toIntOrNull(),
                values["actionType"]?.takeIf { it != "null" },
            )
        }
    }
}
