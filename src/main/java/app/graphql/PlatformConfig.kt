/*
 * Six integer platform and OS fields, carried inside Settings.
 */
package app.graphql

data class PlatformConfig(
    val osName: Int,
    val osBuildVersion: Int,
    val osVersion: Int,
    val buildId: Int,
    val platformId: Int,
    val platformVersion: Int,
)
