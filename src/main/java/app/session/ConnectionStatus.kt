/*
 * The constants follow the order of the states named in the comment below.
 */
package app.session

/** The state of the push socket: closed on purpose, connecting or open, past the server's hello, closed by the peer, or failed. */
enum class ConnectionStatus {
    IDLE,
    ACTIVE,
    AUTHENTICATED,
    CLOSED,
    FAILED,
}
