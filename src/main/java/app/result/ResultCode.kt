/*
 * Only OK means success; the two errors set network failures apart from all others.
 */
package app.result

/** The outcome of a cloud-save call, as the game receives it. */
enum class ResultCode {
    OK,
    ERROR_NETWORK,
    ERROR_UNKNOWN,
}
