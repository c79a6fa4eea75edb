/*
 * Per-player presence answers from the server, where a status is either online or offline.
 */
package com.netflix.games.social

/** What the server knows of one player's presence; none when it does not know the player. */
class PresenceInfoResult(val presence: PlayerPresence?)

class PlayerPresence(val status: PresenceStatus)

enum class PresenceStatus {
    ONLINE,
    OFFLINE,
}
