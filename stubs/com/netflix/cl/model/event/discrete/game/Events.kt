// Stand-in for the client-log library, which is not served: game events.
package com.netflix.cl.model.event.discrete.game

import com.netflix.cl.model.ErrorDetails
import com.netflix.cl.model.event.Event
import com.netflix.cl.model.game.ErrorType
import org.json.JSONObject

data class ErrorOccurred(
    val id: String?,
    val type: ErrorType,
    val details: ErrorDetails,
    val gamePlaySessionId: String?
) : Event()

data class AuthCheckSucceeded(val gamePlaySessionId: String?) : Event()

data class AuthCheckFailed(val gamePlaySessionId: String?) : Event()

class SocialGetPresenceStart(
    val playerIds: Array<out String?>,
    val transactionId: String?,
    val gamePlaySessionId: String?
) : Event() {
    override fun toString() =
        "SocialGetPresenceStart(playerIds=${playerIds.contentToString()}, transactionId=$transactionId, gamePlaySessionId=$gamePlaySessionId)"
}

data class SocialGetPresenceEnd(
    val presence: JSONObject,
    val subActionId: String?,
    val loggable: Boolean?,
    val count: Long,
    val errorCode: Long?,
    val errorDescription: String?,
    val duration: Long,
    val transactionId: String?,
    val gamePlaySessionId: String?
) : Event()

data class SocialListFriendsStart(val transactionId: String?, val gamePlaySessionId: String?) : Event()

class SocialListFriendsEnd(
    val friendIds: Array<out String?>,
    val subActionId: String?,
    val loggable: Boolean?,
    val count: Long,
    val errorCode: Long?,
    val errorDescription: String?,
    val duration: Long,
    val transactionId: String?,
    val gamePlaySessionId: String?
) : Event() {
    override fun toString() =
        "SocialListFriendsEnd(friendIds=${friendIds.contentToString()}, subActionId=$subActionId, loggable=$loggable, " +
            "count=$count, errorCode=$errorCode, errorDescription=$errorDescription, duration=$duration, " +
            "transactionId=$transactionId, gamePlaySessionId=$gamePlaySessionId)"
}

data class SocialPresentActionSheetEnd(
    val subActionId: String?,
    val loggable: Boolean?,
    val count: Long,
    val errorCode: Long?,
    val errorDescription: String?,
    val duration: Long,
    val transactionId: String?,
    val gamePlaySessionId: String?
) : Event()
