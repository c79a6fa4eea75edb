package app.platform

/** The platform description that the configuration service holds. */
data class PlatformSettings(
    val osName: Int?,
    val osBuildVersion: Int?,
    val osVersion: Int?,
    val buildId: Int?,
    val platformId: Int?,
    val platformVersion: Int?,
)
