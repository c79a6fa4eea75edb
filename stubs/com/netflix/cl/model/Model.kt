// Stand-in for the client-log library, which is not served: the shared model types.
package com.netflix.cl.model

import org.json.JSONException
import org.json.JSONObject

class Error(
    val source: String?,
    val message: String?,
    val exceptionType: String?,
    val exceptionMessage: String?,
    val stackTrace: String?
) {
    @Throws(JSONException::class)
    fun toJSONObject(): JSONObject = JSONObject()
        .putOpt("source", source)
        .putOpt("message", message)
        .putOpt("exceptionType", exceptionType)
        .putOpt("exceptionMessage", exceptionMessage)
        .putOpt("stackTrace", stackTrace)

    override fun toString() =
        "Error(source=$source, message=$message, exceptionType=$exceptionType, exceptionMessage=$exceptionMessage, stackTrace=$stackTrace)"
}

class ErrorDetails(
    val message: String?,
    val code: String?,
    val fatal: Boolean?,
    val stackTrace: String?,
    val details: Array<out String?>?
) {
    override fun toString() =
        "ErrorDetails(message=$message, code=$code, fatal=$fatal, stackTrace=$stackTrace, details=${details?.contentToString()})"
}

// Marker for the tracking data that a presented or selected view carries.
interface TrackingInfo

enum class AppView {
    accountSettings,
    achievementsList,
    boxArt,
    communityGuideline,
    createPublicHandle,
    editPublicHandle,
    errorDialog,
    gameInstallButton,
    gameLaunchButton,
    gameNetflixAccessButton,
    help,
    learnMoreButton,
    login,
    netflixGameMenu,
    nmLanding,
    playGameButton,
    playGameButtonMinimized,
    privacyPolicy,
    resumeGameButton,
    resumeGameButtonMinimized,
    webView
}

enum class CommandValue {
    GameInstallCommand,
    GameLaunchCommand,
    HideCommand,
    LearnMoreCommand,
    PlayGameCommand,
    ResumeGameCommand,
    ShowCommand,
    ViewAccountMenuCommand
}
