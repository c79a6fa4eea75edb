/*
 * Two values only, so a check is a plain comparison with OFFLINE or ONLINE.
 */
package app.manager

/** Online or offline, from the server environment setting (NONE is offline). */
enum class NetworkStatus {
    OFFLINE,
    ONLINE
}
